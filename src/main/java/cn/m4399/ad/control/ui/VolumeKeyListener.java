/*
 * Raises or lowers the music stream volume through the player's volume controller when a volume
 * key goes down on the video view, and shows the system volume UI.
 */
package cn.m4399.ad.control.ui;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

/**
 * The volume keys pressed on the video change the music stream; other keys and key-ups fall
 * through.
 */
final class VolumeKeyListener implements View.OnKeyListener {
    private final NormalVideoPlayer.VolumeController controller;

    VolumeKeyListener(NormalVideoPlayer.VolumeController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key-ups return false unhandled, so each press changes the volume once, on its down
        // event, and not again on release.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            controller.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            // Returning true consumes the key, so it goes no further to the view or activity.
            return true;
        }
        return false;
    }
}
