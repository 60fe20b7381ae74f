/*
 * An image button that toggles a PlayerController between playing and paused on each tap and swaps
 * its own image to match. The two images come from styled XML attributes. Taps are wired up only
 * when setPlayer is called. updatePlayPause lets outside code bring the icon back in line with the
 * player's real state, and a registered OnClickPlayPauseListener hears each toggle along with the
 * new playing flag.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvania.media.player.R;
import com.renvania.media.player.controller.PlayerController;

public class PlayerPlayPause extends ImageView implements View.OnClickListener {

    /**
     * Both stay null when the view is built without attributes, and onClick then sets a null
     * image, which clears the view.
     */
    private Drawable playDrawable,pauseDrawable;

    private PlayerController player;

    private OnClickPlayPauseListener clickListener;

    public PlayerPlayPause(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public PlayerPlayPause(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public PlayerPlayPause(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The play image is shown at once when srcPlay is given, so a freshly inflated control starts
     * in the not-playing look.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerPlayPause, defStyleAttr, 0);

            playDrawable = a.getDrawable(R.styleable.PlayerPlayPause_srcPlay);
            if(playDrawable != null) setImageDrawable(playDrawable);
            pauseDrawable = a.getDrawable(R.styleable.PlayerPlayPause_srcPause);

            // Returns the TypedArray to the framework's pool, so it must come after the last
            // getDrawable read.
            a.recycle();
        }
    }

    /**
     * Does nothing until setPlayer supplies a controller. The icon always shows the action the
     * next tap will take: pausing shows play and starting shows pause. The listener gets false
     * after a pause and true after a start.
     */
    @Override
    public void onClick(View v) {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                this.setImageDrawable(playDrawable);
                if(clickListener != null) clickListener.onClick(v,false);
            } else {
                player.start();
                this.setImageDrawable(pauseDrawable);
                if(clickListener != null) clickListener.onClick(v,true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Hides both drawables without restarting them, so any animation they run stops while the
        // view is off screen.
        if (playDrawable != null) playDrawable.setVisible(false, false);
        if (pauseDrawable != null) pauseDrawable.setVisible(false, false);
    }

    public void setOnClickPlayPauseListener(OnClickPlayPauseListener clickListener){
        this.clickListener = clickListener;
    }

    public void setPlayer(PlayerController player) {
        this.player = player;
        // Registering itself as the click listener here means taps are handled only after a player
        // exists.
        this.setOnClickListener(this);
    }

    public void updatePlayPause(){
        if(player != null){
            updatePlayPause(player.isPlaying());
        }
    }

    public void updatePlayPause(boolean isPlaying){
        // Leaves the image alone unless both drawables are set, so a view missing either attribute
        // is never blanked by a resync.
        if(playDrawable != null && pauseDrawable != null){
            if (isPlaying) {
                PlayerPlayPause.this.setImageDrawable(pauseDrawable);
            } else {
                PlayerPlayPause.this.setImageDrawable(playDrawable);
            }
        }
    }

    public interface OnClickPlayPauseListener{
        void onClick(View view,boolean isPlaying);
    }
}
