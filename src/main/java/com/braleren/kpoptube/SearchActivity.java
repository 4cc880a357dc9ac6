/*
 * Search keywords live in the KEYWORD table and results in the fragment placed in search_frame.
 * search trims the text, drops empty input, rewrites the keyword's row, reloads the keyword list
 * and then replaces the results fragment. Deleting a keyword removes its rows by text and reloads.
 * loadKeywords rebuilds keywordList from the table each time.
 */
package com.braleren.kpoptube;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braleren.kpoptube.adapter.KeywordRecyclerAdapter;
import com.braleren.kpoptube.model.YoutubeVideo;

import java.util.ArrayList;

/**
 * Searches the videos by keyword; the results are a channel list (FragmentRecyclerView with channel
 * "search"). The keywords searched before are listed newest first, each once, with a delete button.
 */
public class SearchActivity extends AppCompatActivity implements OnKeywordDeleteClick {
    EditText searchText;
    YoutubeDatabase database;
    /**
     * Each keyword is wrapped in a YoutubeVideo with only keyword set.
     */
    ArrayList<Object> keywordList = new ArrayList<>();
    KeywordRecyclerAdapter keywordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        database = YoutubeDatabase.getInstance(this);

        searchText = findViewById(R.id.searchText);
        RecyclerView keywordView = findViewById(R.id.keywordList);
        keywordView.setLayoutManager(new LinearLayoutManager(this));
        keywordAdapter = new KeywordRecyclerAdapter(this, keywordList, this);
        keywordView.setAdapter(keywordAdapter);
        loadKeywords();

        findViewById(R.id.btnSearch).setOnClickListener(v -> search());
        // Any editor action, such as the keyboard's search or enter key, runs search and consumes
        // the event.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
    }

    void search() {
        String keyword = searchText.getText().toString().trim();
        // Input of only spaces trims to empty: nothing is stored and the current results stay.
        if (keyword.isEmpty()) return;

        // A keyword searched again moves to the top instead of being listed twice.
        database.getWritableDatabase().execSQL("delete from " + YoutubeDatabase.TABLE_KEYWORD + " where KEYWORD = ?", new Object[]{keyword});
        // The delete has to come first: the new row then gets the highest _id, which loadKeywords
        // sorts by.
        database.getWritableDatabase().execSQL("insert into " + YoutubeDatabase.TABLE_KEYWORD + "(KEYWORD) values(?)", new Object[]{keyword});
        loadKeywords();

        Bundle bundle = new Bundle();
        bundle.putString("channel", "search");
        bundle.putString("keyword", keyword);
        // A new fragment for each search, so onCreateView reads the new arguments and starts at
        // page 1.
        FragmentRecyclerView results = new FragmentRecyclerView();
        results.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_frame, results).commit();
    }

    void loadKeywords() {
        keywordList.clear();
        // AUTOINCREMENT ids only grow, so descending _id is newest first.
        Cursor cursor = database.rawQuery("select KEYWORD from " + YoutubeDatabase.TABLE_KEYWORD + " order by _id desc");
        while (cursor.moveToNext()) {
            YoutubeVideo v = new YoutubeVideo();
            v.setKeyword(cursor.getString(0));
            keywordList.add(v);
        }
        cursor.close();
        keywordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onKeywordBtnClick(int position, String keyword) {
        // Deletes by text, not by position, so every row holding that keyword goes.
        database.getWritableDatabase().execSQL("delete from " + YoutubeDatabase.TABLE_KEYWORD + " where KEYWORD = ?", new Object[]{keyword});
        loadKeywords();
    }
}
