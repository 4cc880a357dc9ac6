/*
 * Robolectric tests of the push list, reached from the drawer or the toolbar alarm, against the
 * backend that Host.start runs. The first test reuses MainActivityTest's start and select so that
 * a token exists. It then routes each AsyncTask body into a list, and replyLate releases them only
 * after moving the looper clock 300 ms. In that way PushListActivity and later FullScreen receive
 * their answers late.
 */
package com.braleren.kpoptube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushListActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }

    /**
     * Moves the clock first, then runs the held tasks in arrival order, and clears the list so
     * that a later call runs only newer requests.
     */
    static void replyLate(List<Runnable> requests) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        requests.forEach(Runnable::run);
        requests.clear();
    }

    @Test
    public void showsThePushedVideosAndPlaysOne() throws Exception {
        MainActivity main = MainActivityTest.start();
        Host.waitFor(() -> main.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("token", null) != null);
        MainActivityTest.select(main, R.id.nav_push);
        // The requests are held until the screens' 200 ms timers have run out.
        List<Runnable> requests = new ArrayList<>();
        // An Executor made of requests::add only stores each task, so nothing reaches the server
        // until replyLate.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        PushListActivity activity = Robolectric.buildActivity(PushListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        replyLate(requests);
        Host.waitFor(() -> list.getChildCount() > 0);
        assertEquals(4, Host.count(list));
        // The ad stub never delivers a native ad, so the ad frame stays empty.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.id_native_ad)).getChildCount());

        Host.row(list, 3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("push", intent.getStringExtra("channel"));
        assertEquals("onethek03", intent.getStringExtra("videoId"));
        // The player requests the push list again, and that request also waits until the next
        // replyLate.
        FullScreen player = Robolectric.buildActivity(FullScreen.class, intent).setup().get();
        RecyclerView pushed = player.findViewById(R.id.my_recycler_view);
        replyLate(requests);
        Host.waitFor(() -> Host.count(pushed) == 4);
        assertEquals("onethek03", player.videoArrayList.get(3).getVideoId());
    }

    @Test
    public void anUnknownTokenShowsNothing() throws Exception {
        // A token the server never issued; the screen must then list nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("token", "not issued").commit();
        PushListActivity activity = Robolectric.buildActivity(PushListActivity.class).setup().get();
        // Gives the request real time, then 300 ms of looper time for its reply and the screen's
        // timer.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, Host.count(activity.findViewById(R.id.recyclerview)));
    }

    @Test
    public void theToolbarAlarmOpensThePushList() {
        MainActivity main = MainActivityTest.start();
        shadowOf(main).clickMenuItem(R.id.activity_alam);
        assertEquals(PushListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
