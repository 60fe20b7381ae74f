/*
 * Video detail playback screen contract. It extends the base player view with setters for the
 * author, the rate list and selected rate index, and social counts and flags. It also adds error,
 * loading and control-hiding hooks and configuration change handling.
 */
package com.m4399.renvania.live.view;

import android.content.res.Configuration;

import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.entity.User;

import java.util.List;

/**
 * 播放层界面
 */
public interface VideoDetailView extends PlayerViewBase {

	void setAuthor(User user);

	void setVideoRates(List<RateTypeItem> urls);

	void hideControls();

	void setPaiDouCount(int paidouCount);

	void setShareCount(int share);

	void setPaiDouSend(boolean sent);

	void setCollectCount(int count);

	void setCollected(boolean collected);

	void setFollowed(boolean followed);

	void showError(boolean showError, String errorTip);

	void onConfigurationChanged(Configuration newConfig);

	void showLoading();

	void setRateIndex(int rateIndex);
}
