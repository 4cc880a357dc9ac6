/*
 * Callback carrying a list position and keyword string when a keyword's delete button is tapped.
 */
package com.braleren.kpoptube;

public interface OnKeywordDeleteClick {
    void onKeywordBtnClick(int position, String keyword);
}
