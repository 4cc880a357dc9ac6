/*
 * Plays one YouTube video full screen and lists other videos beneath it, where the user can switch
 * videos, bookmark, share and scroll for more. onCreate reads the starting video, a start position
 * and a channel key from the intent. That key decides the first-load URL from setUrl, the header
 * from setChannelName, and how initUI fills the list: from the local bookmark or history table, by
 * posting a token through HttpUtil, or by a Volley fetch in BackgroundTask. Every loader fills the
 * shared videoArrayList, whose items carry a "T"/"F" select flag for the playing video. Once the
 * player is ready, the first video and each one tapped later is written to the history table, and
 * the bookmark icons follow the bookmark table for videoIdText.
 */
package com.braleren.kpoptube;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.braleren.kpoptube.adapter.YoutubeSmallRecyclerAdapter;
import com.braleren.kpoptube.model.YoutubeVideo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class FullScreen extends YouTubeBaseActivity implements OnItemClick {
    /**
     * Details of the playing video, kept in fields so bookmark and history rows can be written
     * from them; keyword is set only for the search channel.
     */
    String imageUrlText, videoTimeText, channel, keyword, videoIdText;
    /**
     * publishedAtTextNone holds the publish string as received, while the view shows the relative
     * age from timeCheck; token is read only for the push channel.
     */
    String publishedAtTextNone, url, token;
    TextView titleText, publishedAtText, channelName;
    /**
     * selectIdex is the list position whose select flag is "T"; index is the start position from
     * the intent and is where each loader scrolls; page counts 40-item pages as traced in onCreate
     * and the scroll listener.
     */
    int page = 1, selectIdex, index, size;
    ImageView share, bookmarkOn, bookmarkOff;
    /**
     * Shared by every loader and the adapter; its positions are the positions onClick receives.
     */
    ArrayList<YoutubeVideo> videoArrayList = new ArrayList<>();
    private InterstitialAd interstitialAd;
    BackgroundTask task;
    BackgroundTaskAdd taskAdd;
    BackgroundSearchTaskAdd taskSearchAdd;
    YouTubePlayer.OnInitializedListener listener;
    /**
     * Created by the first task that needs it, reused by the others, and stopped in onDestroy.
     */
    RequestQueue queue;
    private YouTubePlayerView youtubeViewer;
    /**
     * Stays null until the player finishes initializing.
     */
    YouTubePlayer youTubePlayer;
    YoutubeSmallRecyclerAdapter mRecyclerAdapter;
    RecyclerView recyclerView;
    NestedScrollView scrollView;
    /**
     * Passed to the player view's initialize call in onCreate.
     */
    private static String API_KEY = "YOUR_YOUTUBE_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        Intent intent = getIntent();
        // getExtras() must be non-null, and channel must be non-null because it is compared with
        // equals throughout.
        videoIdText = intent.getExtras().getString("videoId");
        String videoTitle = intent.getExtras().getString("title");
        String videoPublishedAt = intent.getExtras().getString("publishedAt");
        channel = intent.getExtras().getString("channel");
        imageUrlText = intent.getExtras().getString("image");
        videoTimeText = intent.getExtras().getString("videoTime");
        // setUrl, setChannelName and the search append task read keyword, so it is set before they
        // run.
        if (channel.equals("search")) keyword = intent.getExtras().getString("keyword");
        if (channel.equals("push")) {
            // The push list is requested with the token stored under "token" in the "pref"
            // preferences, or an empty string when none is stored.
            SharedPreferences pref1 = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
            token = pref1.getString("token", "");
        }
        publishedAtTextNone = videoPublishedAt;
        index = intent.getExtras().getInt("index");
        selectIdex = index;
        // Sizes the first fetch to cover the start position: with 40 items a page, index 85 gives
        // page 3, and setUrl then asks for (3 + 1) * 40 = 160 items, positions 0 to 159.
        page = index / 40 + 1;

        titleText = findViewById(R.id.textViewTitle);
        publishedAtText = findViewById(R.id.textViewPublishedAt);
        share = findViewById(R.id.btnShare);
        bookmarkOff = findViewById(R.id.btnBookmark);
        bookmarkOn = findViewById(R.id.btnBookmarkOn);
        youtubeViewer = findViewById(R.id.playerView);
        scrollView = findViewById(R.id.scrollView);
        channelName = findViewById(R.id.channelName);
        // These read channel, keyword, page and videoIdText, so they must follow the intent reads
        // above.
        bookmarkCheck();
        setUrl();
        setChannelName();

        titleText.setText(videoTitle);
        // timeCheck gives null when the string cannot be parsed, which leaves the view empty.
        publishedAtText.setText(timeCheck(videoPublishedAt));


        listener = new YouTubePlayer.OnInitializedListener() {        // 초기화 성공시
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player,
                                                boolean wasRestored) {
                // Kept so onClick can load another video in the same player.
                youTubePlayer = player;
                youTubePlayer.loadVideo(videoIdText);
                // History is written here, after the player is ready, so a video whose player
                // fails to initialize is not recorded.
                AddInHistory();
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult error) {
                Toast.makeText(FullScreen.this, "재생 실패", Toast.LENGTH_LONG).show();
            }
        };
        // Initialization is asynchronous; until a listener method runs, youTubePlayer stays null.
        youtubeViewer.initialize(API_KEY, listener);

        ButterKnife.bind(this);

        recyclerView = findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareKakao();
            }
        });


        // Adds the current video to bookmarks unless a row for it exists, then shows the filled
        // icon.
        bookmarkOff.setOnClickListener(new View.OnClickListener() {        // Bookmark On
            @Override
            public void onClick(View v) {
                String videoTitle = titleText.getText().toString();
                // titleInsertReplace turns every apostrophe into an entity, so the title can be
                // wrapped in plain single quotes below without sqlValue.
                videoTitle = titleInsertReplace(videoTitle);
                String videoPublishedAt = publishedAtTextNone;
                String videoId = videoIdText;
                String videoImageUrl = imageUrlText;
                String videoTimeAdd = videoTimeText;

                YoutubeDatabase youtubeDatabase = YoutubeDatabase.getInstance(v.getContext());
                String query = "select * from " + YoutubeDatabase.TABLE_BOOKMARK +
                        " where VIDEOID = " + sqlValue(videoId);
                Cursor cursor = youtubeDatabase.rawQuery(query);

                // A matching row means the video is already bookmarked; only a toast is shown and
                // the icons stay unchanged.
                if (cursor.getCount() != 0) {
                    Toast.makeText(getApplicationContext(), "이미 북마크에 추가된 영상 입니다.", Toast.LENGTH_LONG).show();
                } else {                                                                                                              // select 된 필드값이 없는 경우
                    query = "insert into " + YoutubeDatabase.TABLE_BOOKMARK + "(TITLE, PUBLISHEDAT, VIDEOID, IMAGEURL, VIDEOTIME) values(" +
                            "'" + videoTitle + "', " +
                            sqlValue(videoPublishedAt) + ", " +
                            sqlValue(videoId) + ", " +
                            sqlValue(videoImageUrl) + ", " +
                            sqlValue(videoTimeAdd) + " )";

                    youtubeDatabase.execSQL(query);
                    bookmarkOff.setVisibility(View.GONE);
                    bookmarkOn.setVisibility(View.VISIBLE);
                }
                // Closed on both branches.
                cursor.close();
            }
        });

        bookmarkOn.setOnClickListener(new View.OnClickListener() {                // Bookmark Off
            @Override
            public void onClick(View v) {
                // Deletes every bookmark row for the current video, then shows the empty icon
                // again.
                String query = "delete from " + YoutubeDatabase.TABLE_BOOKMARK + " where " +
                        "  VIDEOID = " + sqlValue(videoIdText);

                YoutubeDatabase youtubeDatabase = YoutubeDatabase.getInstance(getApplicationContext());
                youtubeDatabase.execSQL(query);

                bookmarkOff.setVisibility(View.VISIBLE);
                bookmarkOn.setVisibility(View.GONE);
            }
        });

        // Replaces the layout manager set above; the scroll listener casts the recycler's manager
        // to LinearLayoutManager.
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                // When the last fully visible row is the last item, another page is requested.
                int lastCompletePosition = layoutManager1.findLastCompletelyVisibleItemPosition();
                int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1;

                if (lastCompletePosition == itemTotalCount) {
                    // A size that is not a multiple of 40 means the last load came back short, so
                    // paging stops: with 80 items 80 % 40 is 0 and loading goes on, with 95 it
                    // stops.
                    if (videoArrayList.size() % 40 != 0) return;

                    // After this step page * 40 equals the current list size: from page 1 the
                    // first load asked for 80 items, page becomes 2, the append task requests page
                    // 3 and numbers new items from 80; the next scroll at 120 items makes page 3
                    // and requests page 4.
                    page++;
                    initUIAdd();
                }
            }
        });

        // Loaded up front so onBackPressed can show the ad when the user leaves.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_inter_test_id));
        interstitialAd.loadAd(adRequest);

        // Runs last, once the recycler view and its layout manager exist.
        initUI();
    }

    @Override
    public void onBackPressed() {
        // If the interstitial has loaded it is shown and the activity finishes when the ad closes;
        // otherwise back works as usual.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads with the activity.
        if (queue != null) queue.stop();
    }

    @Override
    public void onClick(int id, int selectIndex, String videoIdTextRecycler, String title, String publishedAtTextRecycler, String imageUrl, String channelTitle, String videoTime) {
        // Called by the adapter when a row is tapped; selectIndex is that row's position in
        // videoArrayList.
        videoIdText = videoIdTextRecycler;
        // youTubePlayer is assigned only in onInitializationSuccess, which then loads videoIdText.
        if (youTubePlayer != null) youTubePlayer.loadVideo(videoIdText);

        // Moves the "T" mark from the previous row to the tapped one; selectIdex must be a valid
        // position, which holds when the starting index lies inside the loaded list.
        videoArrayList.get(selectIdex).setSelect("F");
        videoArrayList.get(selectIndex).setSelect("T");
        selectIdex = selectIndex;
        recyclerView.scrollToPosition(selectIndex);
        mRecyclerAdapter.notifyDataSetChanged();

        // List titles may carry HTML entities: titleReplace decodes them for display and
        // AddInHistory re-encodes the shown text, so "Tom&#39;s" shows as "Tom's" and is stored as
        // "Tom&apos;s".
        titleText.setText(titleReplace(title));
        publishedAtText.setText(timeCheck(publishedAtTextRecycler));
        publishedAtTextNone = publishedAtTextRecycler;
        imageUrlText = imageUrl;
        videoTimeText = videoTime;
        // Refreshes the bookmark icons for the new video and makes it the newest history row.
        bookmarkCheck();
        AddInHistory();
    }

    /**
     * Does nothing on this screen; present to meet OnItemClick.
     */
    @Override
    public void onBookmarkClick(String title, int position) {
        // 북마크 클릭 시점
        return;
    }

    /**
     * Does nothing on this screen; present to meet OnItemClick.
     */
    @Override
    public void onHistoryClick(String title, int position) {
        // 검색 이력 클릭 시점
        return;
    }

    /**
     * Chooses the first load: bookmark and history read the local database at once, push posts the
     * token through HttpUtil, and any other key fetches url with BackgroundTask.
     */
    private void initUI() {

        if (channel.equals("bookmark") || channel.equals("history") || channel.equals("push")) {
            if (channel.equals("bookmark") || channel.equals("history")) {
                loadNoteListData();
            } else if (channel.equals("push")) {
                // The request body is a JSON object whose single field "token" holds the stored
                // token.
                JSONObject reqJson = new JSONObject();
                reqJson.put("token", token);
                String reqString = reqJson.toString();

                // HttpUtil sets the adapter once the reply is read.
                HttpUtil httpUtil = new HttpUtil();
                httpUtil.execute(reqString);
            }
        } else {
            task = new BackgroundTask(); // 비동기 처리
            task.execute();
        }
    }

    /**
     * Only search and the remaining feed keys append pages; for bookmark, history and all this
     * does nothing.
     */
    private void initUIAdd() {            // 하단 리사이클러뷰가 마지막 일때 해당 페이지 add

        if (channel.equals("bookmark") || channel.equals("history") || channel.equals("all") || channel.equals("search")) {
            if (channel.equals("search")) {
                taskSearchAdd = new BackgroundSearchTaskAdd();
                taskSearchAdd.execute();
            }
        } else {
            // Any other key, push included, goes through BackgroundTaskAdd, which builds its URL
            // from channel.
            taskAdd = new BackgroundTaskAdd();
            taskAdd.execute();
        }
    }

    /**
     * Reads all rows of the bookmark or history table, newest CREATE_DATE first, into
     * videoArrayList and attaches a new adapter; called only for those two channels, since for any
     * other key the query stays empty.
     */
    public void loadNoteListData() {
        AppConstants.println("loadNoteListData called.");

        String query = "";
        if (channel.equals("bookmark")) {
            query = "select _id, TITLE, PUBLISHEDAT, VIDEOID, IMAGEURL, VIDEOTIME, " + "CREATE_DATE, MODIFY_DATE" + " from " + YoutubeDatabase.TABLE_BOOKMARK + " order by " + "CREATE_DATE" + " desc";
        } else if (channel.equals("history")) {
            query = "select _id, TITLE, PUBLISHEDAT, VIDEOID, IMAGEURL, VIDEOTIME, " + "CREATE_DATE, MODIFY_DATE" + " from " + YoutubeDatabase.TABLE_HISTORY + " order by " + "CREATE_DATE" + " desc";
        }

        YoutubeDatabase youtubeDatabase = YoutubeDatabase.getInstance(getApplicationContext());
        if (youtubeDatabase != null) {
            Cursor cursor = youtubeDatabase.rawQuery(query);
            int recordCount = cursor.getCount();
            ArrayList<YoutubeVideo> videoArrayList = new ArrayList<>();
            for (int i = 0; i < recordCount; i++) {
                cursor.moveToNext();

                int id = cursor.getInt(0);
                String videoTitle = cursor.getString(1);
                String videoPublishedAt = cursor.getString(2);
                String videoId = cursor.getString(3);
                String videoImg = cursor.getString(4);
                String videoTime = cursor.getString(5);
                String select = "F";

                // Marks the playing video so the adapter can highlight it; rows sharing that video
                // ID are all marked.
                if (videoId.equals(videoIdText)) select = "T";

                YoutubeVideo v = new YoutubeVideo();
                v.setId(id);
                // Positions count from 0 in query order.
                v.setIndex(i);
                v.setTitle(videoTitle);
                v.setPublishedAt(videoPublishedAt);
                v.setVideoId(videoId);
                v.setImageUrl(videoImg);
                v.setVideoTime(videoTime);
                // Rows from both tables are labelled "bookmark".
                v.setChannelTitle("bookmark");
                v.setSelect(select);

                // Rows go into the field list used by onClick and the adapter, after anything
                // already there.
                this.videoArrayList.add(v);
            }
            cursor.close();

            // With no rows no adapter is created, and on a first load mRecyclerAdapter is still
            // null, so the recycler gets no adapter.
            if (this.videoArrayList.size() > 0) {
                mRecyclerAdapter = new YoutubeSmallRecyclerAdapter(this.videoArrayList, getApplicationContext(), this);
            }
            recyclerView.setAdapter(mRecyclerAdapter);
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * Makes the current video the newest history row: any existing row for it is deleted, a fresh
     * row is inserted from the current fields, and the table is trimmed once it passes 100 rows.
     */
    public void AddInHistory() {    // 히스토리 담기
        String videoTitle = titleText.getText().toString();
        videoTitle = titleInsertReplace(videoTitle);
        String videoPublishedAt = publishedAtTextNone;
        String videoId = videoIdText;
        String videoImageUrl = imageUrlText;
        String videoTimeAdd = videoTimeText;

        YoutubeDatabase youtubeDatabase = YoutubeDatabase.getInstance(getApplicationContext());
        String query = "select * from " + YoutubeDatabase.TABLE_HISTORY + " where VIDEOID = " + sqlValue(videoId);
        Cursor cursor = youtubeDatabase.rawQuery(query);

        // The old row is removed rather than updated, so the re-inserted row gets a new _id.
        if (cursor.getCount() != 0) {                                                                                                        // select 된 필드값이 있는 경우
            query = "delete from " + YoutubeDatabase.TABLE_HISTORY + " where " + "  VIDEOID = " + sqlValue(videoIdText);
            youtubeDatabase.execSQL(query);
        }
        cursor.close();

        query = "insert into " + YoutubeDatabase.TABLE_HISTORY + "(TITLE, PUBLISHEDAT, VIDEOID, IMAGEURL, VIDEOTIME) values(" + "'" + videoTitle + "', " + sqlValue(videoPublishedAt) + ", " + sqlValue(videoId) + ", " + sqlValue(videoImageUrl) + ", " + sqlValue(videoTimeAdd) + " )";
        youtubeDatabase.execSQL(query);

        query = "select _id from " + YoutubeDatabase.TABLE_HISTORY;
        Cursor cursorId = youtubeDatabase.rawQuery(query);

        // Counted after the insert: at 100 rows a new video makes 101, the row with the smallest
        // _id is deleted and 100 remain; at most one row is removed per call.
        if (cursorId.getCount() > 100) {
            query = "delete from " + YoutubeDatabase.TABLE_HISTORY + " where " + "_id" + " = (select MIN(_id) from " + YoutubeDatabase.TABLE_HISTORY + ")";
            youtubeDatabase.execSQL(query);
        }
        cursorId.close();
    }

    // SQL 문자열 값으로 사용하기 위해 따옴표로 감싸고 작은따옴표를 이스케이프
    private String sqlValue(String value) {
        // String.valueOf turns null into the text "null", so null gives 'null'; it's gives
        // 'it''s'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Turns a timestamp string into a relative age label, or null when parsing fails.
     */
    public String timeCheck(String time) {            // 영상 게시된 시간 비교
        String video_time, video_time1, format_time;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Characters 0 to 9 give the date and 11 to 18 the time; character 10, the separator, is
        // skipped along with anything after 18 such as fractions or a zone suffix, and a string
        // under 19 characters throws StringIndexOutOfBoundsException.
        video_time1 = time.substring(0, 10);
        format_time = time.substring(11, 19); // 게시된 시간

        video_time = video_time1 + " " + format_time;

        Date now_time;
        String time_test = null;

        try {
            // parse reads the text in the device's default time zone.
            now_time = format.parse(video_time);
            time_test = formatTimeString(now_time);
        } catch (ParseException e) {
            // 파싱 실패 시 null 반환
        }

        return time_test;
    }

    /**
     * Divides diffTime down in place and stops at the first unit below its next threshold:
     * seconds, minutes, hours, days, 30-day months, then 12-month years.
     */
    public String formatTimeString(Date regTime) {
        String timeString = null;
        long curTime = System.currentTimeMillis();
        // A time in the future gives a negative difference and falls into the first branch.
        long diffTime = (curTime - regTime.getTime()) / 1000;
        long diffMon = 0l;

        // Example: 5400 s becomes 90 min, not below 60, then 1 h, below 24, so the result is 1
        // plus the hour suffix; 400 days becomes 13 months, not below 12, so 13 / 12 gives 1 year.
        if (diffTime < 60) { // 1분 전
            timeString = getResources().getString(R.string.sec);
        } else if ((diffTime /= 60) < 60) { // 1시간 전
            timeString = diffTime + getResources().getString(R.string.min);
        } else if ((diffTime /= 60) < 24) { // 하루전
            timeString = diffTime + getResources().getString(R.string.hour);
        } else if ((diffTime /= 24) < 30) { // 몇일전
            timeString = diffTime + getResources().getString(R.string.day);
        } else if ((diffMon = (diffTime /= 30)) < 12) { // 몇개월전
            timeString = diffMon + getResources().getString(R.string.mon);
        } else { // 년전
            timeString = (diffMon /= 12) + getResources().getString(R.string.year);
        }
        return timeString;
    }

    /**
     * Builds the first-load URL; only BackgroundTask reads the value set here, because the append
     * tasks overwrite url with their page URLs.
     */
    public void setUrl() {

        // For all the URL is the base alone, with no size; any key not matched here, bookmark,
        // history and push included, gets the youtubes/<channel> form, though initUI loads those
        // three another way.
        if (channel.equals("all") || channel.equals("search")) {
            if (channel.equals("all")) {
                url = getResources().getString(R.string.url);
            } else if (channel.equals("search")) {
                // Search sizes its first request the same way as channels: (page + 1) * 40 items,
                // with the keyword encoded as a URL parameter (UTF-8).
                url = getResources().getString(R.string.url) + "youtubes/search/?keyword=" + Uri.encode(keyword) + "&size=" + (page + 1) * 40;

            } else if (channel.equals("push")) {
                url = getResources().getString(R.string.url) + "api/v1/auth/userPushList";
            }
        } else {
            // Example: channel "live" at page 1 asks for youtubes/live?size=80 under the base URL.
            url = getResources().getString(R.string.url) + "youtubes/" + channel + "?size=" + (page + 1) * 40;
        }
    }

    /**
     * Maps the channel key to the header text: feed keys get fixed labels, the others string
     * resources; an unknown key leaves the text unchanged.
     */
    public void setChannelName() {

        if (channel.equals("bighit")) channelName.setText("Big Hit Entertainment");
        else if (channel.equals("sm")) channelName.setText("SM Entertainment");
        else if (channel.equals("yg")) channelName.setText("YG Entertainment");
        else if (channel.equals("cube")) channelName.setText("CUBE Entertainment");
        else if (channel.equals("onethek")) channelName.setText("1theK");
        else if (channel.equals("jyp")) channelName.setText("JYP Entertainment");
        else if (channel.equals("starship")) channelName.setText("Starship Entertainment");
        else if (channel.equals("mnet")) channelName.setText("Mnet");
        else if (channel.equals("stonmusic")) channelName.setText("Ston Music Entertainment");
        else if (channel.equals("allthekpop")) channelName.setText("ALL THE K-POP");
        else if (channel.equals("mbc")) channelName.setText("MBC Kpop");
        else if (channel.equals("kbs")) channelName.setText("KBS Kpop");
        else if (channel.equals("sbs")) channelName.setText("SBS Kpop");
        else if (channel.equals("m2")) channelName.setText("M2 Fan Cam");
        else if (channel.equals("trans")) channelName.setText(getResources().getString(R.string.lyrics));
        else if (channel.equals("live")) channelName.setText("LIVE");
        else if (channel.equals("bookmark")) {
            channelName.setText(getResources().getString(R.string.bookmark));
        } else if (channel.equals("search")) {
            // The keyword is shown in quotes with each "|" replaced by a space.
            channelName.setText("\"" + keyword.replaceAll("[|]", " ") + "\"" + getResources().getString(R.string.fullSearch));
        } else if (channel.equals("all")) {
            channelName.setText(getResources().getString(R.string.fullRecent));
        } else if (channel.equals("history")) {
            channelName.setText(getResources().getString(R.string.history));
        } else if (channel.equals("push")) {
            channelName.setText(getResources().getString(R.string.fullKeyword));
        }
    }

    /**
     * Appends the next page of a feed channel; doInBackground only queues a Volley request and
     * returns, and the reply is handled later on the main thread.
     */
    class BackgroundTaskAdd extends AsyncTask<Void, Void, String> {
        CustomProgressDialog asyncDialog = new CustomProgressDialog(FullScreen.this);

        @Override
        protected String doInBackground(Void... strings) {
            if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
            // Asks for page + 1 because the scroll listener has just incremented page.
            url = getResources().getString(R.string.url) + "youtubes/" + channel + "?page=" + (page + 1);

            StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray arr = new JSONArray(response);
                        int size = arr.length();

                        for (int i = 0; i < size; i++) {
                            org.json.JSONObject obj = arr.getJSONObject(i);

                            String videoTitle = obj.getString("title");
                            String videoId = obj.getString("videoId");
                            String videoImg = obj.getString("imageUrl");
                            String videoPublishedAt = obj.getString("publishedAt");
                            String videoTime = obj.getString("videoTime");
                            String videoTab = obj.getString("channelTitle");
                            String select = "F";

                            if (videoId.equals(videoIdText)) select = "T";

                            YoutubeVideo v = new YoutubeVideo();
                            // Carries the numbering on: with page 2, the first new item gets
                            // position 80.
                            v.setIndex(page * 40 + i);
                            v.setTitle(videoTitle);
                            v.setVideoId(videoId);
                            v.setImageUrl(videoImg);
                            v.setPublishedAt(videoPublishedAt);
                            v.setVideoTime(videoTime);
                            v.setChannelTitle(videoTab);
                            v.setSelect(select);

                            videoArrayList.add(v);
                        }
                        // Notifies the adapter that holds videoArrayList; it must exist from the
                        // first load.
                        mRecyclerAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // On malformed JSON, items parsed before the error stay in the list.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged, and page stays incremented.
                    Log.d("error", error + "");
                }
            });
            queue.add(request);

            return null;
        }

        @Override
        protected void onPreExecute() {
            asyncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            asyncDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the dialog 100 ms after the request is queued, not when the reply arrives,
            // because doInBackground returns right after queueing.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    asyncDialog.dismiss();
                }
            }, 100);

        }
    }

    /**
     * Same as BackgroundTaskAdd for search results, with the keyword URL-encoded into the request.
     */
    class BackgroundSearchTaskAdd extends AsyncTask<Void, Void, String> {
        CustomProgressDialog asyncDialog = new CustomProgressDialog(FullScreen.this);

        @Override
        protected String doInBackground(Void... strings) {
            if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
            // Example: keyword "a b" on page 2 gives search/?keyword=a%20b&page=3 under the base
            // URL.
            url = getResources().getString(R.string.url) + "youtubes/search/?keyword=" + Uri.encode(keyword) + "&page=" + (page + 1);

            StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray arr = new JSONArray(response);
                        int size = arr.length();

                        for (int i = 0; i < size; i++) {
                            org.json.JSONObject obj = arr.getJSONObject(i);

                            String videoTitle = obj.getString("title");
                            String videoId = obj.getString("videoId");
                            String videoImg = obj.getString("imageUrl");
                            String videoPublishedAt = obj.getString("publishedAt");
                            String videoTime = obj.getString("videoTime");
                            String videoTab = obj.getString("channelTitle");
                            String select = "F";

                            if (videoId.equals(videoIdText)) select = "T";
                            YoutubeVideo v = new YoutubeVideo();
                            // Numbered from page * 40, like the feed append task.
                            v.setIndex(page * 40 + i);
                            v.setTitle(videoTitle);
                            v.setVideoId(videoId);
                            v.setImageUrl(videoImg);
                            v.setPublishedAt(videoPublishedAt);
                            v.setVideoTime(videoTime);
                            v.setChannelTitle(videoTab);
                            v.setSelect(select);

                            videoArrayList.add(v);
                        }
                        mRecyclerAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error", error + "");
                }
            });
            queue.add(request);

            return null;
        }

        @Override
        protected void onPreExecute() {
            asyncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            asyncDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    asyncDialog.dismiss();
                }
            }, 100);

        }
    }

    /**
     * First load for feed channels, search and all: fetches url from setUrl, builds a new adapter
     * over videoArrayList and scrolls to the start position.
     */
    class BackgroundTask extends AsyncTask<Void, Void, String> {
        CustomProgressDialog asyncDialog = new CustomProgressDialog(FullScreen.this);

        @Override
        protected String doInBackground(Void... strings) {
            if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());

            StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray arr = new JSONArray(response);
                        int size = arr.length();

                        for (int i = 0; i < size; i++) {
                            org.json.JSONObject obj = arr.getJSONObject(i);

                            String videoTitle = obj.getString("title");
                            String videoId = obj.getString("videoId");
                            String videoImg = obj.getString("imageUrl");
                            String videoPublishedAt = obj.getString("publishedAt");
                            String videoTime = obj.getString("videoTime");
                            String videoTab = obj.getString("channelTitle");
                            String select = "F";

                            if (videoId.equals(videoIdText)) select = "T";

                            YoutubeVideo v = new YoutubeVideo();
                            // Positions start at 0 here; the append tasks carry on from page * 40.
                            v.setIndex(i);
                            v.setTitle(videoTitle);
                            v.setVideoId(videoId);
                            v.setImageUrl(videoImg);
                            v.setPublishedAt(videoPublishedAt);
                            v.setVideoTime(videoTime);
                            v.setChannelTitle(videoTab);
                            v.setSelect(select);

                            videoArrayList.add(v);
                        }

                        // The adapter exists only once this reply arrives; until then
                        // mRecyclerAdapter is null.
                        mRecyclerAdapter = new YoutubeSmallRecyclerAdapter(videoArrayList, getApplicationContext(), FullScreen.this);
                        recyclerView.setAdapter(mRecyclerAdapter);
                        recyclerView.scrollToPosition(index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error", error + "");
                }
            });
            // The activity keeps one RequestQueue for all its tasks, made by the first one.
            queue.add(request);

            return null;
        }

        @Override
        protected void onPreExecute() {
            asyncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            asyncDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    asyncDialog.dismiss();
                }
            }, 100);

        }
    }

    /**
     * Decodes the HTML entities used in titles back into characters; null gives "".
     */
    public static String titleReplace(String title) {
        title = title != null ? title.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&amp;", "&")
                .replaceAll("&apos;", "'")
                .replaceAll("&#39;", "'")
                .replaceAll("&quot;", "\"") : "";

        return title;
    }

    /**
     * Encodes titles for storage, & first so entities made by later steps are not escaped again:
     * Tom's & "Jerry" becomes Tom&apos;s &amp; &quot;Jerry&quot;, with no apostrophe left.
     */
    public String titleInsertReplace(String title) {
        title = title != null ? title.replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("'", "&apos;")
                .replaceAll("'", "&#39;")
                .replaceAll("\"", "&quot;") : "";

        return title;
    }

    /**
     * Shows the filled or empty bookmark icon depending on whether the bookmark table has a row
     * for videoIdText.
     */
    public void bookmarkCheck() {        //북마크 비교

        YoutubeDatabase youtubeDatabase = YoutubeDatabase.getInstance(getApplicationContext());
        Cursor cursor = youtubeDatabase.rawQuery("select * from " + YoutubeDatabase.TABLE_BOOKMARK + " where VIDEOID = " + sqlValue(videoIdText));

        if (cursor.getCount() != 0) {                                                                                        // select 된 필드값이 있는 경우
            bookmarkOff.setVisibility(View.GONE);
            bookmarkOn.setVisibility(View.VISIBLE);
        } else {
            bookmarkOff.setVisibility(View.VISIBLE);
            bookmarkOn.setVisibility(View.GONE);
        }
        cursor.close();

        // In the bookmark channel both icons are hidden, overriding the choice above.
        if (channel.equals("bookmark")) {
            bookmarkOn.setVisibility(View.GONE);
            bookmarkOff.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system share chooser with a plain-text YouTube watch link for the playing video.
     */
    public void shareKakao() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareText = "https://www.youtube.com/watch?v=" + videoIdText;
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, "Share");
        startActivity(shareIntent);
    }

    /**
     * Loads the push list: posts the JSON body built in initUI to the userPushList endpoint and
     * parses the reply with json-simple.
     */
    public class HttpUtil extends AsyncTask<String, Void, ArrayList<YoutubeVideo>> {

        @Override
        public ArrayList<YoutubeVideo> doInBackground(String... arg0) {

            // The push results are gathered in a list of their own; onPostExecute puts them in
            // place of videoArrayList on the UI thread.
            ArrayList<YoutubeVideo> pushList = new ArrayList<>();
            HttpURLConnection conn = null;

            try {
                String pushUrl = getResources().getString(R.string.url) + "api/v1/auth/userPushList";

                URL url = new URL(pushUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Read timeout 10 s, connect timeout 15 s.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty( "Content-Type", "application/json");
                // String, UTF-8 형식으로 보내주기
                byte[] outputInBytes = arg0[0].getBytes("UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(outputInBytes);
                os.close();
                // Sends the request and waits for the status; the code is not checked, but
                // getInputStream throws an IOException for statuses of 400 and above, which the
                // catch below takes.
                conn.getResponseCode();

                InputStream is = conn.getInputStream();
                // 응답 바디 부분 읽어 들이기
                BufferedReader in = new BufferedReader(new InputStreamReader(is));

                String line = null;
                // Each line of the reply is parsed as a complete JSON array, so an array spread
                // over several lines fails to parse.
                while (( line = in.readLine()) != null) {
                    // JSON을 Java Object로 변환
                    JSONParser parser = new JSONParser();
                    org.json.simple.JSONArray arr = (org.json.simple.JSONArray)parser.parse(line);
                    int size = arr.size();

                    for (int i = 0; i< size; i++){

                        JSONObject obj = (JSONObject)arr.get(i);

                        String videoTitle = (String) obj.get("title");
                        String videoPublishedAt = (String) obj.get("publishedAt");
                        String videoId = (String) obj.get("videoId");
                        String videoImg = (String) obj.get("imageUrl");
                        String videoTime = (String) obj.get("videoTime");
                        String videoTab = "push";
                        // A missing videoId throws a NullPointerException, caught below, so only
                        // items before it are kept.
                        String select = videoId.equals(videoIdText) ? "T" : "F";

                        YoutubeVideo v = new YoutubeVideo();
                        // Positions restart at 0 for each line read.
                        v.setIndex(i);
                        v.setTitle(videoTitle);
                        v.setPublishedAt(videoPublishedAt);
                        v.setVideoId(videoId);
                        v.setImageUrl(videoImg);
                        v.setVideoTime(videoTime);
                        v.setChannelTitle(videoTab);
                        v.setSelect(select);

                        pushList.add(v);
                    }
                }
                in.close();
            }

            catch (Exception e) {
                // Any failure, network or parse, is printed, and the items gathered so far are
                // returned.
                e.printStackTrace();
            } finally {
                // Releases the connection, and with it the reply stream, also after an error.
                if (conn != null) conn.disconnect();
            }
            return pushList;
        }

        @Override
        protected void onPostExecute(ArrayList<YoutubeVideo> pushList) {
            // Runs on the main thread and replaces the contents rather than the list object, so
            // code holding videoArrayList sees the new items.
            videoArrayList.clear();
            videoArrayList.addAll(pushList);
            // If the list is empty, no new adapter is made and whatever mRecyclerAdapter holds is
            // set.
            if (videoArrayList.size() > 0) {
                mRecyclerAdapter = new YoutubeSmallRecyclerAdapter(videoArrayList, getApplicationContext(), FullScreen.this);
            }

            recyclerView.setAdapter(mRecyclerAdapter);
            // Scrolls to the start position passed in the intent.
            recyclerView.scrollToPosition(index);
        }
    }
}
