/*
 * Fills the list from the local database instead of the server, in one synchronous read, so it has
 * no paging and no network queue. FragmentHistory reuses the whole load and only sets channel.
 */
package com.braleren.kpoptube;

import android.database.Cursor;

import com.braleren.kpoptube.model.YoutubeVideo;

/**
 * The bookmarked videos, newest first: the order FullScreen.loadNoteListData reads, so a row's index
 * is its place there too.
 */
public class FragmentBookmark extends FragmentRecyclerView {

    public FragmentBookmark() {
        channel = "bookmark";
    }

    @Override
    void loadPage() {
        // Only "bookmark" reads BOOKMARK; any other channel, such as FragmentHistory's "history",
        // reads HISTORY with the same columns.
        String table = channel.equals("bookmark") ? YoutubeDatabase.TABLE_BOOKMARK : YoutubeDatabase.TABLE_HISTORY;
        Cursor cursor = YoutubeDatabase.getInstance(getContext()).rawQuery(
                "select TITLE, PUBLISHEDAT, VIDEOID, IMAGEURL, VIDEOTIME from " + table + " order by CREATE_DATE desc");
        while (cursor.moveToNext()) {
            YoutubeVideo v = new YoutubeVideo();
            // The index counts from the rows already in the list; onCreateView clears the list
            // first, so it starts at 0.
            v.setIndex(videoArrayList.size());
            v.setTitle(FullScreen.titleReplace(cursor.getString(0)));
            v.setPublishedAt(cursor.getString(1));
            v.setVideoId(cursor.getString(2));
            v.setImageUrl(cursor.getString(3));
            v.setVideoTime(cursor.getString(4));
            // The row carries the list name, "bookmark" or "history", not the video's own channel.
            v.setChannelTitle(channel);
            videoArrayList.add(v);
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }
}
