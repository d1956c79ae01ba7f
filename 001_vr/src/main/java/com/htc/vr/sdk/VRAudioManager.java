package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.htc.vr.audio.SpatialAudio;

/**
 * The VR activity's audio. Volume key-downs step the music stream, since the system volume panel
 * cannot be seen in the headset. The lifecycle reaches the native spatial audio (SpatialAudio):
 * the asset manager on create, then pause and resume. Built in the activity's constructor, so it
 * asks for the audio service only when a key comes.
 */
public class VRAudioManager {
    private static final String TAG = "VRAudioManager";
    private final Activity mActivity;

    public VRAudioManager(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        SpatialAudio.nativeSetAssetManager(mActivity.getAssets());
    }

    public void onStart() {
    }

    public void onResume() {
        SpatialAudio.nativeOnResume();
    }

    public void onPause() {
        SpatialAudio.nativeOnPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Sees every key event. The volume steps come from interceptVolumeKeyevent alone, so that a
     * key-down that reaches both is stepped once.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Returns true, and steps the music volume one step, for a volume up or down key-down.
     */
    public boolean interceptVolumeKeyevent(int keyCode, KeyEvent event) {
        boolean volumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
        if (!volumeKey || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        Log.d(TAG, "music volume " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        return true;
    }
}
