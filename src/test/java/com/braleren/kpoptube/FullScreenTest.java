/*
 * Runs FullScreen under Robolectric against the local backend that Host.start serves on port 18080
 * from a TSV of videos, started once for the class. Each test builds the activity from an intent
 * shaped like the one FragmentRecyclerView.onClick sends. Host.waitFor runs the main looper so
 * Volley replies arrive. The tests then check the player and title text, list rows and highlights,
 * the share intent, and the BOOKMARK and HISTORY rows in YoutubeDatabase.
 */
package com.braleren.kpoptube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braleren.kpoptube.model.YoutubeVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }

    static Intent intent(String channel, String videoId, String title, int index, String keyword) {
        // The image URL is built from videoId; keyword is null except for search.
        return new Intent(RuntimeEnvironment.getApplication(), FullScreen.class)
                .putExtra("videoId", videoId).putExtra("title", title).putExtra("publishedAt", "2026-12-01T10:00:00Z")
                .putExtra("channel", channel).putExtra("image", "https://i.ytimg.com/vi/" + videoId + "/mqdefault.jpg")
                .putExtra("videoTime", "3:00").putExtra("index", index).putExtra("keyword", keyword);
    }

    static FullScreen open(String channel, String videoId, String title, int index, String keyword) {
        // setup runs create, start, resume and visible, so the player is ready when this returns.
        return Robolectric.buildActivity(FullScreen.class, intent(channel, videoId, title, index, keyword)).setup().get();
    }

    static String text(FullScreen activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int position) throws Exception {
        Host.row(list, position).performClick();
    }

    static int color(RecyclerView list, int position) throws Exception {
        // Fails with a ClassCastException if the row's background is not a ColorDrawable; rows not
        // highlighted read 0 here.
        return ((ColorDrawable) Host.row(list, position).getBackground()).getColor();
    }

    static int rows(String sql) {
        Cursor cursor = YoutubeDatabase.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql);
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    @Test
    public void playsListsAndSwitchesInPlace() throws Exception {
        // Index 2 is kbs0003's place in the kbs list, so row 2 should be the highlighted one.
        FullScreen activity = open("kbs", "kbs0003", "[뮤직뱅크] 무대 #3", 2, null);
        assertEquals("Playing kbs0003", text(activity, R.id.playerView));
        assertEquals("KBS Kpop", text(activity, R.id.channelName));
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        Host.waitFor(() -> Host.count(list) == 80);
        // Rows carry the channel's display name, not the list key "kbs".
        for (YoutubeVideo v : activity.videoArrayList) assertEquals("KBS Kpop", v.getChannelTitle());
        int highlight = color(list, 2);
        assertTrue(highlight != 0);

        // The tap plays kbs0004 in the same activity: the player and title change, and the
        // highlight moves from row 2 to row 3.
        tap(list, 3);
        assertEquals("Playing kbs0004", text(activity, R.id.playerView));
        assertEquals("[Music Bank] Stage #4", text(activity, R.id.textViewTitle));
        assertEquals(highlight, color(list, 3));
        assertEquals(0, color(list, 2));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        FullScreen activity = open("kbs", "kbs0001", "[뮤직뱅크] 무대 #1", 0, null);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        Host.waitFor(() -> Host.count(list) == 80);
        // Showing the last of 80 rows asks for the next page; 10 more arrive, so the kbs list ends
        // with a partial page.
        list.scrollToPosition(79);
        Host.waitFor(() -> Host.count(list) == 90);
        assertEquals("kbs0090", activity.videoArrayList.get(89).getVideoId());
        // The new rows' indices go on from the list size: the 90th row has index 89.
        assertEquals(89, activity.videoArrayList.get(89).getIndex());
        // Laying out the last row of a partial page must not ask again; after waiting, the count
        // is still 90.
        Host.row(list, 89);
        Thread.sleep(300);
        Host.waitFor(() -> true);
        assertEquals(90, Host.count(list));

        // A keyword holding "|" between two terms: the header shows them separated by a space.
        FullScreen search = open("search", "kbs0001", "[뮤직뱅크] 무대 #1", 0, "무대|stage");
        assertEquals("\"무대 stage\" search results", text(search, R.id.channelName));
        RecyclerView found = search.findViewById(R.id.my_recycler_view);
        Host.waitFor(() -> Host.count(found) == 80);
        found.scrollToPosition(79);
        Host.waitFor(() -> Host.count(found) > 80);
        // Every result, past the first 80 too, holds one of the terms; "stage" is matched
        // case-insensitively.
        for (YoutubeVideo v : search.videoArrayList) {
            assertTrue(v.getTitle(), v.getTitle().contains("무대") || v.getTitle().toLowerCase().contains("stage"));
        }
    }

    @Test
    public void shareSendsTheWatchLinkOfThePlayingVideo() throws Exception {
        FullScreen activity = open("kbs", "kbs0003", "[뮤직뱅크] 무대 #3", 2, null);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        Host.waitFor(() -> Host.count(list) == 80);
        // The link names the row tapped last (kbs0005), not the video the intent opened.
        tap(list, 4);
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.youtube.com/watch?v=kbs0005", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRowTappedBeforeThePlayerIsReadyPlaysOnceItIs() {
        // Bookmarks sm01 first so the bookmark list opened next has a row to tap.
        open("sm", "sm01", "[STATION] Winter Song", 0, null).findViewById(R.id.btnBookmark).performClick();
        // Only create runs, so the player isn't ready yet.
        ActivityController<FullScreen> controller = Robolectric.buildActivity(FullScreen.class, intent("bookmark", "kbs0001", "[뮤직뱅크] 무대 #1", 0, null)).create();
        FullScreen activity = controller.get();
        YoutubeVideo row = activity.videoArrayList.get(0);
        // A tap at this point changes the title at once; playback waits for the player.
        activity.onClick(row.getId(), 0, row.getVideoId(), row.getTitle(), row.getPublishedAt(), row.getImageUrl(), row.getChannelTitle(), row.getVideoTime());
        assertEquals("[STATION] Winter Song", text(activity, R.id.textViewTitle));

        // Once the activity is resumed and visible, the tapped video is the one playing.
        controller.start().resume().visible();
        assertEquals("Playing sm01", text(activity, R.id.playerView));
    }

    @Test
    public void backFinishesWithoutAnAd() {
        FullScreen activity = open("sm", "sm01", "[STATION] Winter Song", 0, null);
        // One press is enough here, unlike the two-press rule of BackPressedForFinish.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarkOnOffAndTwice() {
        FullScreen activity = open("sm", "sm01", "[STATION] Winter Song", 0, null);
        View off = activity.findViewById(R.id.btnBookmark);
        View on = activity.findViewById(R.id.btnBookmarkOn);
        String stored = "select * from BOOKMARK where VIDEOID = 'sm01'";
        // The on button stays hidden for a video not yet bookmarked.
        assertEquals(View.GONE, on.getVisibility());

        off.performClick();
        assertEquals(1, rows(stored));
        assertEquals(View.VISIBLE, on.getVisibility());
        assertEquals(View.GONE, off.getVisibility());

        // A click on the hidden off button stores no second row and shows a toast instead.
        off.performClick();
        assertEquals(1, rows(stored));
        assertEquals("이미 북마크에 추가된 영상 입니다.", ShadowToast.getTextOfLatestToast());

        // The on button deletes the row and brings the off button back.
        on.performClick();
        assertEquals(0, rows(stored));
        assertEquals(View.VISIBLE, off.getVisibility());
    }

    @Test
    public void historyPutsTheReplayFirstAndKeepsAHundred() throws Exception {
        YoutubeDatabase database = YoutubeDatabase.getInstance(RuntimeEnvironment.getApplication());
        // 100 rows fill history to its cap; the sleeps put later CREATE_DATE values strictly after
        // these, since they are kept to the millisecond.
        for (int i = 0; i < 100; i++) database.execSQL("insert into HISTORY(TITLE, VIDEOID) values('old', 'old" + i + "')");
        Thread.sleep(5);
        FullScreen activity = open("kbs", "kbs0003", "[뮤직뱅크] 무대 #3", 2, null);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        Host.waitFor(() -> Host.count(list) == 80);
        Thread.sleep(5);
        // Trace: opening kbs0003 makes 101 rows and old0 is dropped; kbs0004 drops old1; replaying
        // kbs0003 only moves its row to the top, so the count stays 100.
        tap(list, 3);
        Thread.sleep(5);
        tap(list, 2);

        Cursor cursor = database.rawQuery("select VIDEOID from HISTORY order by CREATE_DATE desc");
        assertEquals(100, cursor.getCount());
        cursor.moveToNext();
        assertEquals("kbs0003", cursor.getString(0));
        cursor.moveToNext();
        assertEquals("kbs0004", cursor.getString(0));
        cursor.close();
        // The replay left one kbs0003 row, not two.
        assertEquals(1, rows("select * from HISTORY where VIDEOID = 'kbs0003'"));
        assertEquals(0, rows("select * from HISTORY where VIDEOID in ('old0', 'old1')"));
    }

    @Test
    public void titleWithMarkupComesBackUnchanged() throws Exception {
        // A title with &, angle brackets and quotes must survive being stored as a bookmark and
        // read back.
        String title = "[Special Clip] Rock & Roll <Live> 'Encore'";
        open("onethek", "onethek03", title, 2, null).findViewById(R.id.btnBookmark).performClick();

        // The bookmark list is newest first, so row 0 is onethek03, bookmarked after sm01.
        FullScreen bookmarks = open("bookmark", "sm01", "[STATION] Winter Song", 0, null);
        RecyclerView list = bookmarks.findViewById(R.id.my_recycler_view);
        tap(list, 0);
        assertEquals(title, text(bookmarks, R.id.textViewTitle));
        assertEquals("Playing onethek03", text(bookmarks, R.id.playerView));
    }
}
