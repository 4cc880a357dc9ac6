/*
 * Callbacks for taps on a video item and its bookmark and history actions; PushListActivity
 * implements them.
 */
package com.braleren.kpoptube;

public interface OnItemClick {
    void onClick(int id, int index, String videoId, String title, String publishedAt, String thumbnail, String channelTitle, String videoTime);
    void onBookmarkClick(String channelTitle, int index);
    void onHistoryClick(String channelTitle, int index);
}
