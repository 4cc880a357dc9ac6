package com.braleren.kpoptube.adapter;

import android.content.Context;

import com.braleren.kpoptube.OnItemClick;

import java.util.ArrayList;

/**
 * The grid of the channel lists, bookmarks, history, search results and pushed videos: the same item
 * as the home screen's list.
 */
public class YoutubeRecyclerAdapter extends HorizontalAdapter {

    public YoutubeRecyclerAdapter(Context context, ArrayList<Object> itemList, OnItemClick onClickItem) {
        super(context, itemList, onClickItem);
    }
}
