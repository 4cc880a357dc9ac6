/*
 * Lists saved search keywords, one keyword_list_item row for each YoutubeVideo element, and reads
 * only the keyword from each. Each row's delete button passes the row position and keyword to
 * OnKeywordDeleteClick. The adapter never changes itemList, so any removal and refresh is left to
 * the callback's owner.
 */
package com.braleren.kpoptube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.braleren.kpoptube.OnKeywordDeleteClick;
import com.braleren.kpoptube.R;
import com.braleren.kpoptube.model.YoutubeVideo;

import java.util.ArrayList;

public class KeywordRecyclerAdapter extends RecyclerView.Adapter<KeywordRecyclerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Object> itemList;
    private OnKeywordDeleteClick onClickItem;

    /**
     * A plain RecyclerView holder with no clear() hook, because a row's only state is its text and
     * its listener, and both are set again on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textKeyword;
        public ImageView btnDelete;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
            textKeyword = view.findViewById(R.id.textKeyword);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }

    public KeywordRecyclerAdapter(Context context, ArrayList<Object> itemList, OnKeywordDeleteClick onClickItem) {
        this.context = context;
        this.itemList = itemList;
        this.onClickItem = onClickItem;
    }

    @Override
    public KeywordRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.keyword_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KeywordRecyclerAdapter.ViewHolder viewHolder, final int position) {
        // A non-YoutubeVideo element makes this cast throw ClassCastException.
        final YoutubeVideo item = (YoutubeVideo) itemList.get(position);

        viewHolder.textKeyword.setText(item.getKeyword());

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured when the row was bound; it stays in this listener
                // until the row is bound again.
                onClickItem.onKeywordBtnClick(position, item.getKeyword());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
