/*
 * Runs the app's main screen. It opens the shared video database, starts OneSignal push, and posts
 * the device's push user id to the server on a background task; the JSON reply supplies a token
 * saved under "token" in the "pref" preferences, where PushListActivity later reads it. The
 * navigation drawer drives everything else. Each drawer item either swaps one of four long-lived
 * fragments into main_frame or starts another activity, a store page or a share chooser; every
 * channel item reuses the single FragmentRecyclerView and passes its channel key as an argument.
 * Back presses close an open drawer first and otherwise go to BackPressedForFinish.
 */
package com.braleren.kpoptube;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * View references, looked up once in onCreate after setContentView; they are null before that
     * call.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;

    /**
     * Each fragment is created once in onCreate and reused on every drawer selection, so the
     * channel list keeps one instance whose arguments change between channels.
     */
    FragmentHome fragmentHome;
    FragmentBookmark fragmentBookmark;
    FragmentHistory fragmentHistory;
    FragmentRecyclerView fragmentRecyclerView;

    /**
     * Reassigned on every drawer selection, because a committed transaction can't be started
     * again; only the latest transaction is kept here.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * Static, so one open database instance is shared by every MainActivity instance; openDatabase
     * closes any earlier one before opening again.
     */
    public static YoutubeDatabase mDatabase;
    private onKeyBackPressedListener mOnKeyBackPressedListener;
    private BackPressedForFinish backPressedForFinish;

    /**
     * Runs in a fixed order: the database is opened first, then the token request is started, and
     * it keeps running in the background while the layout, drawer and first fragment are set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openDatabase();

        //OneSignal 초기화
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // Whatever this holds, null included, is put into the request body unchanged.
        String userId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

        // Builds the body {"auth":{"appPlayerId":<id>}}; any exception here is printed and startup
        // continues without a token request.
        try {
            JSONObject auth = new JSONObject();
            auth.put("appPlayerId", userId);

            JSONObject root = new JSONObject();
            root.put("auth", auth);
            String jsonString = root.toString();
            HttpUtil httpUtil = new HttpUtil();
            // Returns at once; the POST and the token write both happen off the UI thread.
            httpUtil.execute(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Raises the navigation view above the content so that its items receive the taps.
        navigationView.bringToFront();
        // Links the toolbar's drawer button to the drawer, and syncState sets the indicator to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigateion_drawer_open,
                R.string.navigateion_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Marks home as checked so the menu matches the fragment committed below.
        navigationView.setCheckedItem(R.id.nav_home);

        fragmentHome = new FragmentHome();
        fragmentRecyclerView = new FragmentRecyclerView();
        fragmentBookmark = new FragmentBookmark();
        fragmentHistory = new FragmentHistory();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.main_frame, fragmentHome);
        fragmentTransaction.commit();

        backPressedForFinish = new BackPressedForFinish(this);
        // A null tint list shows the menu icons in their own colours instead of one tint.
        navigationView.setItemIconTintList(null);
    }

    /**
     * An open drawer takes the press first; only when the drawer is closed does
     * BackPressedForFinish get it, and super is not called on either path.
     */
    @Override
    public void onBackPressed() {
        // 백키 누를 때 액션을 건드리고 싶으면 여기서 함

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            backPressedForFinish.onBackPressed();
        }
    }

    /**
     * Closes the drawer for every item, including items that leave this screen, then acts on the
     * id; each fragment item also sets the toolbar title.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.

        drawerLayout.closeDrawer(GravityCompat.START);

        // A fresh transaction per selection. Every fragment case below commits it, while the
        // activity, rate and share cases leave it uncommitted, so main_frame keeps its current
        // fragment.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // A new Bundle each time, so the channel fragment's arguments hold only the key set by the
        // chosen case.
        Bundle bundle = new Bundle();
        String channelTitle = "";

        switch (item.getItemId()) {
            case R.id.nav_home:
                setTitle("K-POP SHOW");

                // Replace puts the fragment in the frame; the detach and attach in the same
                // transaction force its view to be rebuilt, so choosing the item already shown
                // still reloads it.
                fragmentTransaction.replace(R.id.main_frame, fragmentHome);
                fragmentTransaction.detach(fragmentHome).attach(fragmentHome).commit();
                break;

            case R.id.nav_kbs:
                setTitle("KBS Kpop");

                // Every channel case uses this same fragment instance; only the title and channel
                // string differ.
                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "kbs";
                bundle.putString("channel", channelTitle);
                // Example: going from KBS to MBC, the instance is already in the frame, so replace
                // alone wouldn't rebuild it; the new Bundle holding "mbc", set here, is in place
                // when detach and attach recreate its view.
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_mbc:
                setTitle("MBC Kpop");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "mbc";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_onethek:
                setTitle("1theK");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "onethek";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_sbs:
                setTitle("SBS Kpop");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "sbs";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_mnet:
                setTitle("Mnet K-POP");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "mnet";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_m2:
                setTitle("M2 Fan Cam");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "m2";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_allthekpop:
                setTitle("ALL THE K-POP");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "allthekpop";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;

            case R.id.nav_bighit:
                setTitle("Big Hit Entertainment");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "bighit";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;

            case R.id.nav_jyp:
                setTitle("JYP Entertainment");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "jyp";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;

            case R.id.nav_sm:
                setTitle("SM Entertainment");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "sm";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_cube:
                setTitle("CUBE Entertainment");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "cube";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_yg:
                setTitle("YG Entertainment");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "yg";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;

            case R.id.nav_starship:
                setTitle("STARSHIP Entertainment");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "starship";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;

            case R.id.nav_stonmusic:
                setTitle("Stone Music Entertainment");

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "stonmusic";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;

            case R.id.nav_trans:
                // Unlike the other titles, this one comes from a string resource.
                setTitle(getResources().getString(R.string.lyrics));

                fragmentTransaction.replace(R.id.main_frame, fragmentRecyclerView);
                channelTitle = "trans";
                bundle.putString("channel", channelTitle);
                fragmentRecyclerView.setArguments(bundle);
                fragmentTransaction.detach(fragmentRecyclerView).attach(fragmentRecyclerView).commit();
                break;
            case R.id.nav_bookmark:
                setTitle("Bookmark");

                fragmentTransaction.replace(R.id.main_frame, fragmentBookmark);
                fragmentTransaction.detach(fragmentBookmark).attach(fragmentBookmark).commit();
                break;

            case R.id.nav_history:
                setTitle("History");

                fragmentTransaction.replace(R.id.main_frame, fragmentHistory);
                fragmentTransaction.detach(fragmentHistory).attach(fragmentHistory).commit();
                break;

            case R.id.nav_search:
                // Opens a separate activity on top; the drawer is already closed, and the
                // transaction begun above stays uncommitted.
                Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(myIntent);
                break;

            case R.id.nav_push:
                Intent myIntent2 = new Intent(getApplicationContext(), PushListActivity.class);
                startActivity(myIntent2);
                break;

            case R.id.nav_rate:
                rate();
                break;

            case R.id.nav_share:
                shareKakao();
                break;

        }

        // Returning true for every id lets NavigationView show the tapped item as selected, the
        // activity, rate and share items included.
        return true;
    }

    /**
     * Only the toolbar's activity_alam item is handled; it opens the same push list as the drawer
     * item. Every other item is still reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        getIntent();
        switch (item.getItemId()) {
            case R.id.activity_alam:
                Intent myIntent = new Intent(getApplicationContext(), PushListActivity.class);
                startActivity(myIntent);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates toolbar_menu, which supplies the activity_alam item handled above.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Callback type for a back-key handler, registered through the setter below.
     */
    public interface onKeyBackPressedListener {
        void onBackKey();
    }

    public void setmOnKeyBackPressedListener(onKeyBackPressedListener mOnKeyBackPressedListener) {
        this.mOnKeyBackPressedListener = mOnKeyBackPressedListener;
    }

    /**
     * Closes any instance left from an earlier onCreate and clears the field, then obtains an
     * instance and opens it. Because of this, recreating the activity reopens the database.
     */
    public void openDatabase() {
        // open database
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }

        mDatabase = YoutubeDatabase.getInstance(this);
        mDatabase.open();
    }

    /**
     * Sends the JSON body given to execute as a POST and stores the token from the reply in
     * preferences; no result goes back to the UI thread.
     */
    public class HttpUtil extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                // The path is appended directly to the base URL from resources, so that value has
                // to end with a slash.
                String sURL = getResources().getString(R.string.url) + "api/v1/auth/user";
                URL url = new URL(sURL);
                conn = (HttpURLConnection) url.openConnection();

                // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // Output has to be enabled before getOutputStream, which receives the JSON body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json"); //JSON형식으로 전송

                String json = params[0];

                byte[] outputInBytes = json.getBytes("UTF-8");
                OutputStream os = conn.getOutputStream(); //파라미터 전송
                os.write(outputInBytes);
                // Closing the stream completes the body before the response is requested.
                os.close();

                // Sends the request and waits for the status. On an error status, the
                // getInputStream call below throws and lands in the catch, so no token is stored.
                conn.getResponseCode();

                BufferedReader br;
                InputStream inputStream = conn.getInputStream();

                br = new BufferedReader(new InputStreamReader(inputStream));
                String responseLine;
                // Each reply line is parsed as its own JSON object, and each one writes the token
                // again, so with several lines the last line's token is the one kept. A line
                // without a token key yields null.
                while ((responseLine = br.readLine()) != null) {
                    JSONParser jsonParser = new JSONParser();
                    JSONObject jsonObject = (JSONObject) jsonParser.parse(responseLine);

                    String token = (String) jsonObject.get("token");
                    // Uses the same "pref" file and "token" key that PushListActivity.init reads.
                    SharedPreferences sharedPreferences_token = getSharedPreferences("pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences_token.edit();
                    editor.putString("token", token);
                    // commit writes synchronously, which this background thread can afford.
                    editor.commit();
                }
                br.close();
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the connection, and with it the reply stream, also after an error.
                if (conn != null) conn.disconnect();
            }

            // Nothing is returned to the UI; the stored token is the only result.
            return null;
        }
    }


    /**
     * Builds a plain-text share of the store web page for this package id and lets the user pick
     * any app that accepts text through the chooser.
     */
    public void shareKakao() {
        final String appPackageName = getPackageName(); // 패키지 이름을 얻어옴.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
        startActivity(Intent.createChooser(sendIntent, "App Share"));
    }

    public void rate(){

        final String appPackageName = getPackageName(); // 패키지 이름을 얻어옴.
        try {
            // The market scheme opens an installed store app; when no activity handles it, the
            // catch opens the store's web page for the same package id instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + appPackageName)));
        }
    }
}
