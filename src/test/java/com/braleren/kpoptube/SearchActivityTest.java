/*
 * Robolectric tests of SearchActivity against the backend from Host.start. search types a keyword
 * into searchText and clicks btnSearch, and results reads the list fragment placed in
 * search_frame. keywords lists the saved keyword history from keywordList in display order. A
 * second SearchActivity made by open() shows what was stored, not only what one screen holds.
 */
package com.braleren.kpoptube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;


import com.braleren.kpoptube.model.YoutubeVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }

    static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.searchText)).setText(keyword);
        // The click runs synchronously: the history can be checked at once, but results arrive
        // later and need Host.waitFor.
        activity.findViewById(R.id.btnSearch).performClick();
    }

    static FragmentRecyclerView results(SearchActivity activity) {
        // Null until a search has placed the fragment, which the empty-box test relies on.
        return (FragmentRecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.search_frame);
    }

    static List<String> keywords(SearchActivity activity) {
        List<String> keywords = new ArrayList<>();
        for (Object v : activity.keywordList) keywords.add(((YoutubeVideo) v).getKeyword());
        return keywords;
    }

    @Test
    public void hangulSearchListsMatchesAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_search));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search(activity, "직캠");
        Host.waitFor(() -> results(activity) != null && results(activity).videoArrayList.size() == 2);
        // Each of the 2 rows must hold the Hangul word in its title.
        for (Object v : results(activity).videoArrayList) assertTrue(((YoutubeVideo) v).getTitle().contains("직캠"));

        Host.row(results(activity).recyclerView, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("search", intent.getStringExtra("channel"));
        // The player gets channel "search" and the keyword, with the tapped position 1 as index.
        assertEquals("직캠", intent.getStringExtra("keyword"));
        assertEquals(1, intent.getIntExtra("index", -1));
    }

    @Test
    public void aKeywordHeadsTheHistoryOnce() {
        SearchActivity activity = open();
        search(activity, "직캠");
        search(activity, "Stage");
        search(activity, "직캠");
        // Searching 직캠 again moves it to the head instead of adding a copy: the history is 직캠,
        // Stage, not 직캠, Stage, 직캠.
        assertEquals(List.of("직캠", "Stage"), keywords(activity));
    }

    @Test
    public void deleteRemovesTheKeywordForGood() throws Exception {
        SearchActivity activity = open();
        search(activity, "직캠");
        search(activity, "Stage");
        // Row 1 is 직캠, the older keyword, because Stage heads the list; its btnDelete removes it.
        Host.row(activity.findViewById(R.id.keywordList), 1).findViewById(R.id.btnDelete).performClick();
        assertEquals(List.of("Stage"), keywords(activity));
        // A fresh screen reading the same store must also lack it.
        assertEquals(List.of("Stage"), keywords(open()));
    }

    @Test
    public void anEmptyBoxSearchesNothing() {
        SearchActivity activity = open();
        // Whitespace only: no results fragment appears, and a fresh screen shows no saved keyword.
        search(activity, "  ");
        assertNull(results(activity));
        assertEquals(List.of(), keywords(open()));
    }
}
