package com.braleren.kpoptube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }

    @Test
    public void startRegistersAndShowsHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        Host.waitFor(() -> pref.getString("token", null) != null);

        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(22, nav.getMenu().size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof FragmentHome);
        RecyclerView home = activity.findViewById(R.id.recyclerview);
        Host.waitFor(() -> home.getAdapter().getItemCount() == 40);
        String id = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        assertNotNull(id);
    }
}
