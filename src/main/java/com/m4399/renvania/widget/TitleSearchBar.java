/*
 * Shows a search bar whose hint text rotates through a supplied list of suggestion words, and
 * opens the search screen when tapped. setTextList copies the words and starts one main-thread
 * timer that shows the next word every 30 seconds, cycling by modulo. stopRotation disposes that
 * timer so a later setTextList call can start a new one. A tap records the configured analytics
 * event and passes the currently shown word as the search keyword.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.search.SearchActivity;
import com.m4399.renvania.live.DisposableUtil;
import com.m4399.renvania.util.AnalyticsUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 标题搜索框
 */

public class TitleSearchBar extends RelativeLayout {

    /**
     * Event name sent to AnalyticsUtil on every tap; the setter further down replaces it.
     */
    private String umengEvent = "main_button_search_click";

    private Context context;

    private ImageView searchIcon;
    private LinearLayout searchLayout;
    private TextView titleView;
    /**
     * Index of the word last shown; -1 so the first timer tick shows index 0.
     */
    private int currentIndex = -1;
    private ArrayList<String> textList = new ArrayList<>();
    private Disposable rotateTimer;

    /**
     * Rotation period in milliseconds (30 s).
     */
    private static final int SWITCH_INTERVAL = 30 * 1000;

    public TitleSearchBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TitleSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TitleSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    public void setGravity(int gravity) {
        searchLayout.setGravity(gravity);
    }

    public void setSearchBackgroundRes(int res) {
        if (searchLayout != null) {
            searchLayout.setBackgroundResource(res);
        }
    }

    public void setSearchIcon(int res) {
        if (searchIcon != null) {
            searchIcon.setImageResource(res);
        }
    }

    public void setTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * 设置搜索提示词列表
     */
    public void setTextList(ArrayList<String> listText) {
        // A null list keeps the current words but still starts the timer below.
        if (listText != null) {
            textList.clear();
            textList.addAll(listText);
            // Resetting to -1 makes the first tick after a new list show its first word.
            currentIndex = -1;
        }
        // Only one timer runs at a time; a second call just swaps the words, which the running
        // timer reads on its next tick.
        if (rotateTimer == null) {

            // An initial delay of 0 shows a word at once, then one every SWITCH_INTERVAL ms; ticks
            // are observed on the main thread because they update the TextView.
            rotateTimer = Observable.interval(0L, (long) SWITCH_INTERVAL, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // Ticks are skipped while the list is empty. The index only grows and
                            // modulo wraps it: with 3 words, indexes 0, 1, 2, 3 show words 0, 1,
                            // 2, 0.
                            if (textList.size() > 0) {
                                currentIndex++;
                                setTitle(textList.get(currentIndex % textList.size()));
                            }
                        }
                    });
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUmengEvent(String umengEvent) {
        this.umengEvent = umengEvent;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.m4399_widget_titlesearchbar_layout, this);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        titleView = (TextView) findViewById(R.id.tv_title);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent(TitleSearchBar.this.umengEvent);
                // The shown hint doubles as the search keyword; a blank hint opens search without
                // one.
                String keyWord = titleView.getText().toString().trim();
                if (!TextUtils.isEmpty(keyWord)) {
                    SearchActivity.enterActivity(context, "", keyWord);
                } else {
                    SearchActivity.enterActivity(context);
                }

            }
        });
    }

    /**
     * 停止轮训
     */
    public void stopRotation() {
        // Clearing the field lets setTextList start a fresh timer afterwards.
        DisposableUtil.dispose(rotateTimer);
        rotateTimer = null;
    }
}
