/*
 * Robolectric tests that drive MainActivity against the local backend that Host.start brings up
 * once per class. They check what each drawer entry shows or starts. start builds a fully set-up
 * activity, select feeds a drawer item to the activity's own listener and drains the main looper,
 * shown reads the list fragment in main_frame, and tap clicks a row and returns the Intent that
 * click started. Lists fill asynchronously, so tests pass conditions on list sizes or the stored
 * token to Host.waitFor before they click.
 */
package com.braleren.kpoptube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and drawer menu exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void select(MainActivity activity, int item) {
        // Calls onNavigationItemSelected directly with the item found in nav_view's menu, without
        // clicking the drawer; an id missing from that menu passes null.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Runs what the selection queued on the paused main looper, so a following shown() sees
        // the new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentRecyclerView shown(MainActivity activity) {
        // Throws ClassCastException if main_frame holds a fragment of another type; FragmentHome
        // gets through the cast, as the first test relies on.
        return (FragmentRecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Taps the row; gives back the Intent it started. */
    static Intent tap(MainActivity activity, int position) throws Exception {
        Host.row(shown(activity).recyclerView, position).performClick();
        // getNextStartedActivity also removes the Intent from the queue, so each tap returns only
        // what its own click started, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startRegistersAndShowsHome() throws Exception {
        MainActivity activity = start();
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        Host.waitFor(() -> pref.getString("token", null) != null);

        assertEquals(22, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        assertTrue(shown(activity) instanceof FragmentHome);
        String id = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        // A second registration with this install's OneSignal id must return the token the app
        // stored, so this passes only if the app registered with that same id.
        assertEquals(Host.post("api/v1/auth/user", "{\"auth\":{\"appPlayerId\":\"" + id + "\"}}"),
                "{\"token\":\"" + pref.getString("token", null) + "\"}");
    }

    @Test
    public void homeShowsTheNewestAndOpensThem() throws Exception {
        MainActivity activity = start();
        // Home fills with one page of 40; a tap before this wait would meet an empty list.
        Host.waitFor(() -> shown(activity).videoArrayList.size() == 40);
        Intent intent = tap(activity, 1);
        assertEquals("kbs0001", ((com.braleren.kpoptube.model.YoutubeVideo) shown(activity).videoArrayList.get(0)).getVideoId());
        assertEquals("all", intent.getStringExtra("channel"));
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals("mbc0001", intent.getStringExtra("videoId"));
    }

    @Test
    public void channelsPageAndRedraw() throws Exception {
        MainActivity activity = start();
        select(activity, R.id.nav_kbs);
        assertEquals("KBS Kpop", activity.getTitle());
        Host.waitFor(() -> shown(activity).videoArrayList.size() == 40);
        // Scrolling to the last row of page 1, position 39, makes the fragment fetch page 2, and
        // the list grows to 80.
        shown(activity).recyclerView.scrollToPosition(39);
        Host.waitFor(() -> shown(activity).videoArrayList.size() == 80);
        Intent intent = tap(activity, 45);
        assertEquals("kbs", intent.getStringExtra("channel"));
        // Position 0 holds kbs0001, so the zero-based index 45 carries videoId kbs0046.
        assertEquals(45, intent.getIntExtra("index", -1));
        assertEquals("kbs0046", intent.getStringExtra("videoId"));

        select(activity, R.id.nav_sm);
        // Waiting for exactly 3 shows that the SM list replaced the 80 KBS rows instead of being
        // appended to them.
        Host.waitFor(() -> shown(activity).videoArrayList.size() == 3);
        assertEquals("sm", tap(activity, 0).getStringExtra("channel"));
    }

    @Test
    public void bookmarksAndHistoryListNewestFirst() throws Exception {
        MainActivity activity = start();
        for (String table : new String[]{"BOOKMARK", "HISTORY"}) {
            MainActivity.mDatabase.execSQL("insert into " + table + "(TITLE, PUBLISHEDAT, VIDEOID, IMAGEURL, VIDEOTIME) "
                    + "values('[STATION] Winter Song', '2026-12-03T07:00:00Z', 'sm01', 'x', '3:10')");
            // The pause separates the two inserts in time; onethek03 was inserted last, yet sm01
            // has the later PUBLISHEDAT, so the asserts below expect the rows ordered by
            // insertion, not by date.
            Thread.sleep(5);
            // The title is stored HTML-escaped, and the last check of the loop expects the decoded
            // form in the title extra.
            MainActivity.mDatabase.execSQL("insert into " + table + "(TITLE, PUBLISHEDAT, VIDEOID, IMAGEURL, VIDEOTIME) "
                    + "values('Rock &amp; Roll &lt;Live&gt;', '2026-11-29T02:00:00Z', 'onethek03', 'x', '5:36')");
        }
        // History first: playing a video moves it to the top of the history.
        int[] items = {R.id.nav_history, R.id.nav_bookmark};
        String[] channels = {"history", "bookmark"};
        for (int i = 0; i < 2; i++) {
            select(activity, items[i]);
            Host.waitFor(() -> shown(activity).videoArrayList.size() == 2);
            Intent intent = tap(activity, 1);
            assertEquals(channels[i], intent.getStringExtra("channel"));
            assertEquals("sm01", intent.getStringExtra("videoId"));
            // The player built from this Intent must find sm01 at the index the Intent carries.
            FullScreen player = Robolectric.buildActivity(FullScreen.class, intent).setup().get();
            assertEquals("sm01", player.videoArrayList.get(intent.getIntExtra("index", -1)).getVideoId());
            assertEquals("Rock & Roll <Live>", tap(activity, 0).getStringExtra("title"));
        }
    }

    @Test
    public void rateFallsBackToTheWebPage() {
        MainActivity activity = start();
        select(activity, R.id.nav_rate);
        assertEquals(Uri.parse("market://details?id=com.braleren.kpoptube"), shadowOf(activity).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.braleren.kpoptube");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        select(activity, R.id.nav_rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity activity = start();
        select(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.braleren.kpoptube",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPresses() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // 60 steps of 16 ms advance about 960 ms, and computeScroll is called by hand on each step
        // so that the drawer's settling moves on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // Once the drawer is shut, one press only shows the back_again toast; the next press
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
