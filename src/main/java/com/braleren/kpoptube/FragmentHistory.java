package com.braleren.kpoptube;

/**
 * The watch history, newest first, as FragmentBookmark lists the bookmarks.
 */
public class FragmentHistory extends FragmentBookmark {

    public FragmentHistory() {
        channel = "history";
    }
}
