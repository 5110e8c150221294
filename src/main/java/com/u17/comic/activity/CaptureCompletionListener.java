/*
 * When playback on a CaptureActivity's MediaPlayer completes, rewinds the player to position zero
 * so the next start plays from the beginning.
 */
package com.u17.comic.activity;

import android.media.MediaPlayer;

/**
 * 播放器播放完成后监听
 * 定位到播放开始
 */
final class CaptureCompletionListener implements MediaPlayer.OnCompletionListener {
    final CaptureActivity activity;
    CaptureCompletionListener(CaptureActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }
}
