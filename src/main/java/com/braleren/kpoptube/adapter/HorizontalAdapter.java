/*
 * Binds each YoutubeVideo from the list into a horizontal_item row, showing the Fresco-loaded
 * thumbnail, the title, the duration and a relative upload age. Rows are reused: onBindViewHolder
 * first calls BaseViewHolder.onBind, which resets the background through clear(), and then fills
 * the views. timeCheck reshapes the raw publish string into a Date, and formatTimeString turns the
 * elapsed time into a single unit. A click on a row sends that item's fields to the OnItemClick
 * callback.
 */
package com.braleren.kpoptube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.braleren.kpoptube.OnItemClick;
import com.braleren.kpoptube.R;
import com.braleren.kpoptube.base.BaseViewHolder;
import com.braleren.kpoptube.model.YoutubeVideo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Item 레이아웃을 그리기,  동적으로 변경하기 위한 가로형 어댑터
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Object> itemList;
    private OnItemClick onClickItem;

    /**
     * Each value is both the size of the next unit and the upper limit for showing the current
     * one: 60 seconds, 60 minutes, 24 hours, 30-day months and 12 months.
     */
    public static class TIME_MAXIMUM {
        public static final int SEC = 60;
        public static final int MIN = 60;
        public static final int HOUR = 24;
        public static final int DAY = 30;
        public static final int MONTH = 12;
    }

    public class ViewHolder extends BaseViewHolder {
        public TextView title;
        public SimpleDraweeView image;
        public LinearLayout itemLayout;
        public TextView videoTime;
        public TextView published;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
            itemLayout = view.findViewById(R.id.itemLayout);
            image = view.findViewById(R.id.imageViewItem);
            title = view.findViewById(R.id.item_textview);
            videoTime = view.findViewById(R.id.videoTime);
            published = view.findViewById(R.id.item_textview_published);
        }

        @Override
        protected void clear() {
            // Called by onBind before new data is set, so a reused holder loses any background
            // colour left from its previous row.
            itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public HorizontalAdapter(Context context, ArrayList<Object> itemList, OnItemClick onClickItem) {
        this.context = context;
        this.itemList = itemList;
        this.onClickItem = onClickItem;

        // Fresco is initialized here, before any row with a SimpleDraweeView is inflated, and
        // again each time an adapter is built.
        Fresco.initialize(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.onBind(position);
        // Every element of the list must be a YoutubeVideo, or this cast throws
        // ClassCastException.
        final YoutubeVideo item = (YoutubeVideo) itemList.get(position);

        Uri uri = Uri.parse(item.getImageUrl());

        viewHolder.image.setImageURI(uri);
        viewHolder.title.setText(item.getTitle());
        viewHolder.published.setText(timeCheck(item.getPublishedAt()));
        viewHolder.videoTime.setText(item.getVideoTime());
        viewHolder.title.setTag(item.getTitle());

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps the final item from this bind, so a click reports the item
                // shown when the row was last bound.
                onClickItem.onClick(item.getId(), item.getIndex(), item.getVideoId(), item.getTitle(), item.getPublishedAt(), item.getImageUrl(), item.getChannelTitle(), item.getVideoTime());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // 업로드 시간을 체크하여 몇분 전, 몇시간 전, 몇일 전, 몇개월 전, 몇년 전 을 계산해서 결과 값을 리턴한다
    public String timeCheck(String publishedAt) {
        String videoResult = null;
        // The input must be at least 19 characters long, with the date in characters 0 to 9 and
        // the time in 11 to 18. For example, "2020-01-05T12:34:56Z" becomes "2020-01-05 12:34:56".
        // A shorter string throws StringIndexOutOfBoundsException, which the catch below does not
        // handle.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 들어온 값을 yyyy-MM-dd HH:mm:ss 형식으로 바인딩 시켜줌
        String time = publishedAt.substring(0, 10) + " " + publishedAt.substring(11, 19);

        try {
            // 업로드 시간에서 바인딩된 현재 시간을 빼고 몇분 전, 몇시간 전 확인 및 결과 값에 전달
            videoResult = formatTimeString(dateFormat.parse(time));
        } catch (ParseException e) {
            // 파싱 실패 시 null 을 리턴한다
        }

        // This is still null when parsing failed.
        return videoResult;
    }

    public String formatTimeString(Date date) {
        String videoPublished = null;
        // 파라미터로 바인딩된 현재 시간을 빼준다 (밀리세컨드 1000 으로 나뉘어짐, 1000 으로 나누워야 초단위임)
        long nowTime = ((System.currentTimeMillis()-date.getTime()) / 1000);

        // 계산된 값에 따라 시간 차일 결과 값을 리턴한다.
        if (nowTime < TIME_MAXIMUM .SEC) {
            // Any difference under 60 seconds, including a negative one for a future date, shows
            // the fixed seconds text with no number.
            videoPublished = context.getResources().getString(R.string.sec);
        }
        else if ((nowTime /= TIME_MAXIMUM.SEC) < TIME_MAXIMUM.MIN) {
            // Each else-if divides nowTime in place before it compares, so the value is already in
            // minutes when this branch runs.
            videoPublished = nowTime + context.getResources().getString(R.string.min);
        }
        else if ((nowTime /= TIME_MAXIMUM.MIN) < TIME_MAXIMUM.HOUR) {
            // For example, 5000 seconds gives 83 minutes, which is not under 60, then 1 hour, so
            // the text is "1" plus the hour string.
            videoPublished = nowTime + context.getResources().getString(R.string.hour);
        }
        else if ((nowTime /= TIME_MAXIMUM.HOUR) < TIME_MAXIMUM.DAY) {
            videoPublished = nowTime + context.getResources().getString(R.string.day);
        }
        else if ((nowTime /= TIME_MAXIMUM.DAY) < TIME_MAXIMUM.MONTH) {
            // Months are counted as 30 days, so 400 days is 13 months, which is past the 12-month
            // limit.
            videoPublished = nowTime + context.getResources().getString(R.string.mon);
        }
        else {
            // Continuing that example, 13 months divided by 12 gives "1" plus the year string.
            nowTime /= TIME_MAXIMUM.MONTH;
            videoPublished = nowTime + context.getResources().getString(R.string.year);
        }

        return videoPublished;
    }
}
