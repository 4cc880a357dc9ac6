/*
 * Each time the view is made, the list is emptied, page goes back to 1, showList picks the layout
 * and adapter (FragmentHome swaps in a horizontal one), and loadPage sends the first request.
 * Scrolling raises page and calls loadPage again. loadPage builds the URL through pageUrl from
 * channel, keyword and page. It sends the request through a Volley queue made on first use and
 * appends the parsed rows to videoArrayList, the list handed to the adapter. A tap passes the row,
 * plus this list's channel and keyword, to FullScreen.
 */
package com.braleren.kpoptube;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.braleren.kpoptube.adapter.HorizontalAdapter;
import com.braleren.kpoptube.adapter.YoutubeRecyclerAdapter;
import com.braleren.kpoptube.model.YoutubeVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One channel's videos (its "channel" argument; for search also "keyword") in a two-column grid, 40 a
 * page; scrolling to the end of a full page loads the next. A tap opens FullScreen on that video.
 */
public class FragmentRecyclerView extends Fragment implements OnItemClick {
    String channel, keyword;
    /**
     * The last page asked for, counting from 1; a list of full pages holds page * 40 rows.
     */
    int page;
    RecyclerView recyclerView;
    HorizontalAdapter adapter;
    /**
     * Made by the first loadPage and kept for later pages; stopped in onDestroy.
     */
    RequestQueue queue;
    /**
     * Handed to the adapter in showList; loadPage appends to it and then tells the adapter to
     * refresh.
     */
    ArrayList<Object> videoArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read each time the view is made: MainActivity sets a new argument, then detaches and attaches.
        if (getArguments() != null) {
            channel = getArguments().getString("channel");
            keyword = getArguments().getString("keyword");
        }
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        // Emptied so a remade view doesn't keep the previous channel's rows; page restarts with
        // it.
        videoArrayList.clear();
        page = 1;
        showList();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Bookmarks, history and the newest videos have one page, as in FullScreen.initUIAdd.
                if (channel.equals("all") || channel.equals("bookmark") || channel.equals("history")) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is asked for once every page so far came back full; a partial page is the last.
                if (videoArrayList.size() == page * 40 && layoutManager.findLastCompletelyVisibleItemPosition() == page * 40 - 1) {
                    page++;
                    loadPage();
                }
            }
        });
        loadPage();
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }

    void showList() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerDecoration(20));
        adapter = new YoutubeRecyclerAdapter(getContext(), videoArrayList, this);
        recyclerView.setAdapter(adapter);
    }

    String pageUrl() {
        String url = getResources().getString(R.string.url);
        // "all" is the base URL with no page number, which is why the scroll listener never pages
        // it.
        if (channel.equals("all")) return url;
        // The keyword is URL-encoded; for keyword "a b" and page 2 this gives url +
        // "youtubes/search/?keyword=a%20b&page=2".
        if (channel.equals("search")) return url + "youtubes/search/?keyword=" + Uri.encode(keyword) + "&page=" + page;
        // For channel "kbs" and page 3: url + "youtubes/kbs?page=3".
        return url + "youtubes/" + channel + "?page=" + page;
    }

    void loadPage() {
        // Kept to compare with pageUrl() when the reply comes, since channel, keyword or page may
        // have changed by then.
        final String url = pageUrl();
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            // A reply for another channel than the one shown now is dropped.
            if (!isAdded() || !url.equals(pageUrl())) return;
            try {
                JSONArray arr = new JSONArray(response);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    YoutubeVideo v = new YoutubeVideo();
                    // The index is the row's position in videoArrayList, read before it is added.
                    v.setIndex(videoArrayList.size());
                    // A missing key throws JSONException, which ends the loop; rows of this reply
                    // added before it stay in the list.
                    v.setTitle(obj.getString("title"));
                    v.setVideoId(obj.getString("videoId"));
                    v.setImageUrl(obj.getString("imageUrl"));
                    v.setPublishedAt(obj.getString("publishedAt"));
                    v.setVideoTime(obj.getString("videoTime"));
                    v.setChannelTitle(obj.getString("channelTitle"));
                    videoArrayList.add(v);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.d("error", error + ""));
        // The queue needs a Context, so it is made here on first use rather than at construction.
        if (queue == null) queue = Volley.newRequestQueue(getContext());
        queue.add(request);
    }

    @Override
    public void onClick(int id, int index, String videoId, String title, String publishedAt, String imageUrl, String channelTitle, String videoTime) {
        Intent intent = new Intent(getContext(), FullScreen.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("title", title);
        intent.putExtra("publishedAt", publishedAt);
        // The list's channel and keyword, not the row's, go along with the row's index, so
        // FullScreen can reload the same list and find the row in it.
        intent.putExtra("channel", channel);
        intent.putExtra("keyword", keyword);
        intent.putExtra("image", imageUrl);
        intent.putExtra("videoTime", videoTime);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    public void onBookmarkClick(String channelTitle, int index) {
    }

    @Override
    public void onHistoryClick(String channelTitle, int index) {
    }
}
