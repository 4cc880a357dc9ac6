/*
 * Shows the list of pushed videos. onCreate reads the token that MainActivity saved in the "pref"
 * preferences, posts it to the userPushList endpoint on a background HttpUtil, and turns the
 * reply's JSON array into YoutubeVideo items tagged "push". These items are swapped into
 * videoArrayList on the UI thread and shown by a YoutubeRecyclerAdapter in a two-column grid,
 * while a small native ad loads into its own frame. init() starts the fetch before the adapter
 * exists, but onPostExecute is posted to the UI thread, so it runs only after onCreate has
 * returned and the adapter is set. Tapping an item opens FullScreen with that video's fields;
 * bookmark and history callbacks do nothing.
 */
package com.braleren.kpoptube;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.braleren.kpoptube.adapter.YoutubeRecyclerAdapter;
import com.braleren.kpoptube.model.YoutubeVideo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PushListActivity extends AppCompatActivity implements OnItemClick {
    private RecyclerView recyclerView;
    /**
     * Set to this activity in onCreate before init(), which reads preferences through it.
     */
    Context context;
    ProgressBar progressBar;
    /**
     * The window's decor view, used for every view lookup in this class, including the ad frame
     * lookup in the loader callback.
     */
    View view;
    /**
     * Token read from preferences in init(); it is an empty string when none was saved.
     */
    String token;
    /**
     * One list instance is filled by HttpUtil and handed to the adapter; each HttpUtil run clears
     * it first, on the UI thread.
     */
    ArrayList<Object> videoArrayList = new ArrayList<>();
    /**
     * Replaced by the delayed task in init() when items have arrived by then; onPostExecute
     * notifies whichever adapter this field holds at that moment.
     */
    public YoutubeRecyclerAdapter adapter;

    /**
     * Views are looked up before init(), because the delayed task that init() posts uses
     * recyclerView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        context = this;
        view = getWindow().getDecorView();

        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.spin_kit);

        init();

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        RecyclerDecoration spaceDecoration = new RecyclerDecoration(20);
        recyclerView.addItemDecoration(spaceDecoration);

        // The adapter wraps videoArrayList itself, so the clear and addAll in onPostExecute appear
        // once it is notified.
        adapter = new YoutubeRecyclerAdapter(context, videoArrayList, this);
        recyclerView.setAdapter(adapter);
        loadAdmob();
    }

    public void loadAdmob() {
        // The SDK is initialised with the app id from resources before the ad request below.
        MobileAds.initialize(context, getResources().getString(R.string.admob_app_id));
        // On a loaded ad, inflates the small native layout, fills it from the ad and places it in
        // the id_native_ad frame.
        AdLoader adLoader = new AdLoader.Builder(context, getResources().getString(R.string.ad_unit_test_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout = view.findViewById(R.id.id_native_ad);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad_small_layout, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clears the frame first so it holds only the newly loaded ad view.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void init() {
        // Falls back to an empty string when MainActivity has not stored a token yet; the body
        // becomes {"token":<token>}.
        SharedPreferences sharedPreferences_token = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        token = sharedPreferences_token.getString("token", "");
        JSONObject parentObj = new JSONObject();
        parentObj.put("token", token);
        String jsonString = parentObj.toString();
        new HttpUtil().execute(jsonString);

        // Posted to this thread's looper, so the task runs 200 ms later on the UI thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets the current adapter again; if the fetch has already filled the list, a new
                // adapter over the same list replaces it and is set as well.
                recyclerView.setAdapter(adapter);
                if (videoArrayList.size() > 0) {
                    adapter = new YoutubeRecyclerAdapter(context, videoArrayList, PushListActivity.this);
                }
                recyclerView.setAdapter(adapter);
            }
        }, 200);
    }

    @Override
    public void onClick(int id, int index, String videoId, String title, String publishedAt, String thumbnail, String channelTitle, String videoTime) {
        // Passes every field of the tapped video plus channel "push" to FullScreen.
        Intent intent = new Intent(context, FullScreen.class);
        intent.putExtra("id", id);
        intent.putExtra("index", index);
        intent.putExtra("videoId", videoId);
        intent.putExtra("title", title);
        intent.putExtra("publishedAt", publishedAt);
        intent.putExtra("channelTitle", channelTitle);
        intent.putExtra("image", thumbnail);
        intent.putExtra("videoTime", videoTime);
        intent.putExtra("channel", "push");

        // The new-task flag is added to the intent before it is started.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Bookmark and history actions have no effect on this screen.
     */
    @Override
    public void onBookmarkClick(String title, int index) {

    }

    @Override
    public void onHistoryClick(String title, int index){

    }

    /**
     * Fetches into a list of its own; onPostExecute puts it in place of the shown list on the UI
     * thread, so repeated runs don't duplicate entries. Any failure is caught and printed, and
     * items parsed before it are still shown.
     */
    public class HttpUtil extends AsyncTask<String, Void, ArrayList<Object>> {

        @Override
        public ArrayList<Object> doInBackground(String... params) {
            // Local to this run; the shared list is only touched in onPostExecute.
            ArrayList<Object> pushList = new ArrayList<>();
            HttpURLConnection conn = null;
            try {
                // Same base URL resource as in MainActivity, so it likewise needs a trailing
                // slash.
                String sURL = getResources().getString(R.string.url) + "api/v1/auth/userPushList";
                URL url = new URL(sURL);
                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json"); //JSON형식으로 전송

                String json = params[0];

                byte[] outputInBytes = json.getBytes("UTF-8");
                OutputStream os = conn.getOutputStream(); //파라미터 전송
                os.write(outputInBytes);
                os.close();

                // Waits for the status; on an error status, getInputStream throws and the catch
                // returns whatever was parsed, here nothing.
                conn.getResponseCode();

                BufferedReader br;
                InputStream inputStream = conn.getInputStream();

                br = new BufferedReader(new InputStreamReader(inputStream));
                String responseLine;
                // Each reply line is parsed as a JSON array, and the index restarts at 0 per line.
                // Example: a reply of two lines with 3 items each gives indexes 0, 1, 2, 0, 1, 2.
                while ((responseLine = br.readLine()) != null) {
                    JSONParser jsonParser = new JSONParser();
                    JSONArray jsonArray = (JSONArray) jsonParser.parse(responseLine);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                        String title = (String) jsonObject.get("title");
                        String publishedAt = (String) jsonObject.get("publishedAt");
                        String videoId = (String) jsonObject.get("videoId");
                        String imageUrl = (String) jsonObject.get("imageUrl");
                        String videoTime = (String) jsonObject.get("videoTime");
                        YoutubeVideo youtubeVideo = new YoutubeVideo();
                        youtubeVideo.setIndex(i);
                        youtubeVideo.setTitle(title);
                        youtubeVideo.setPublishedAt(publishedAt);
                        youtubeVideo.setVideoId(videoId);
                        youtubeVideo.setImageUrl(imageUrl);
                        youtubeVideo.setVideoTime(videoTime);
                        // The channel title is always "push", not read from the reply.
                        youtubeVideo.setChannelTitle("push");
                        pushList.add(youtubeVideo);
                    }
                }
                br.close();
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the connection, and with it the reply stream, also after an error.
                if (conn != null) conn.disconnect();
            }

            return pushList;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> pushList) {
            videoArrayList.clear();
            videoArrayList.addAll(pushList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each asset view is found in the inflated layout and registered with the ad view, then filled
     * from the ad; views for assets the ad lacks are hidden.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headLine));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The ad is handed to the view last, after every asset view is registered, so the SDK sees
        // the finished layout.
        adView.setNativeAd(nativeAd);
    }
}
