/*
 * Error notice overlay that registers as a player observer and stays hidden until a stream, decode
 * or network error state arrives. Then it shows the matching string resource. Playback-start
 * states hide it again. The case for state 202 also depends on playerConfig.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.R;
import com.m4399.renvania.letv.skin.base.BaseView;

import java.util.Observable;

/**
 * 提示信息view
 */
public class RenvaNiaNoticeView extends BaseView implements UIObserver {

    private TextView errorText;

    public RenvaNiaNoticeView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaNoticeView(Context context) {
        super(context);
    }


    @Override
    protected void initObserver() {
        if (player != null) {
            // Attaches only if the player is already set when initObserver runs; otherwise this
            // view receives no states.
            player.attachObserver(this);
        }
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_notice_layout"), this);
        errorText = (TextView) findViewById(ReUtils.getId(context, "tv_error_msg"));
        // Starts hidden, so nothing shows until one of the error cases in update sets VISIBLE.
        setVisibility(GONE);
    }

    @Override
    public void update(Observable observable, Object arg) {
        Bundle bundle = (Bundle) arg;
        int newState = bundle.getInt("state");
        // Codes 100, 101 and 400 map to stream, decode and network error text. Code 2 hides
        // unconditionally, and other codes leave the current state alone.
        switch (newState) {
            case 2:
                setVisibility(GONE);
                break;
            case 100:
                errorText.setText(R.string.video_stream_error);
                setVisibility(VISIBLE);
                break;
            case 101:
                errorText.setText(R.string.video_decode_error);
                setVisibility(VISIBLE);
                break;
            case 202:
                // State 202 hides the notice only once playerConfig reports prepared; before that
                // an earlier error stays on screen.
                if (playerConfig != null && playerConfig.isPrepared()) {
                    setVisibility(GONE);
                }
                break;
            case 400:
                errorText.setText(R.string.video_net_error);
                setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
