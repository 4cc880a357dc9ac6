package com.braleren.kpoptube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.braleren.kpoptube.OnItemClick;
import com.braleren.kpoptube.R;
import com.braleren.kpoptube.model.YoutubeVideo;

import java.util.ArrayList;

/**
 * The list under the player, one row a video; the row whose select is "T" (the one playing) is
 * highlighted.
 */
public class YoutubeSmallRecyclerAdapter extends HorizontalAdapter {
    private final Context context;
    private final ArrayList<YoutubeVideo> videoList;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public YoutubeSmallRecyclerAdapter(ArrayList<YoutubeVideo> itemList, Context context, OnItemClick onClickItem) {
        // The caller's list itself is shown, so the rows it adds later appear on notifyDataSetChanged.
        super(context, (ArrayList) itemList, onClickItem);
        this.context = context;
        this.videoList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.small_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        if ("T".equals(videoList.get(position).getSelect())) {
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#FFF59D"));
        }
    }
}
