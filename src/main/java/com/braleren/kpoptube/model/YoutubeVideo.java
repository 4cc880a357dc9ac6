/*
 * A plain holder: each field has a getter and a setter with no checks, and unset fields stay 0 or
 * null. The fragments and adapters keep these rows in lists of Object. The search history sets
 * only keyword; video lists fill the rest.
 */
package com.braleren.kpoptube.model;

/**
 * One video of a list (or, in the search history, one keyword). select is "T" for the row that is
 * playing and "F" for the others.
 */
public class YoutubeVideo {
    private int id;
    /**
     * The row's position in its list when it was added, from 0; FragmentRecyclerView sends it to
     * FullScreen as "index".
     */
    private int index;
    private String title;
    private String publishedAt;
    private String videoId;
    private String imageUrl;
    /**
     * Kept as the text received, such as "3:00".
     */
    private String videoTime;
    /**
     * The server's channel title, or for bookmark and history rows the list name "bookmark" or
     * "history".
     */
    private String channelTitle;
    private String select;
    /**
     * Set only for search-history rows; the video fields are null there.
     */
    private String keyword;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
