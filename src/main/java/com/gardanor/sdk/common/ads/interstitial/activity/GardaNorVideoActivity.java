/*
 * Plays a video interstitial full screen from a URL passed in by start(). onCreate sends both the
 * overlay's close and playback completion to broadcastClosed and finish, and sends player errors
 * to reportFailed and finish. It then starts playback and centres the VideoView inside the
 * overlay. Shown is reported only when a network is available; otherwise failure is reported and
 * the activity finishes. Back presses are ignored, playback follows pause and resume, and audio
 * focus is abandoned on destroy.
 */
package com.gardanor.sdk.common.ads.interstitial.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.gardanor.sdk.internal.activity.BaseActivity;
import com.gardanor.sdk.internal.countdown.view.AdOverlayView;
import com.gardanor.sdk.internal.countdown.view.OverlayListener;
import com.gardanor.sdk.internal.util.NetworkChecker;
import com.gardanor.sdk.internal.util.SdkLog;

public class GardaNorVideoActivity extends BaseActivity {

    private static final String TAG = GardaNorVideoActivity.class.getName();
    public static final String EXTRA_VIDEO_URL = TAG + ".video_url";

    public static void start(Context context, String url, IGardaNorActivityListener listener) {
        Intent intent = new Intent(context, GardaNorVideoActivity.class);
        // The URL travels as a plain string extra under EXTRA_VIDEO_URL, which onCreate reads
        // back.
        intent.putExtra(EXTRA_VIDEO_URL, url);
        launch(context, intent, listener);
    }

    private String videoUrl;

    RelativeLayout videoContainer;
    private AdOverlayView rootLayout;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);

        // The overlay's close button ends the ad the same way as natural completion: closed, then
        // finish.
        rootLayout = new AdOverlayView(this, new OverlayListener() {
            @Override
            public void onClose() {
                broadcastClosed();
                finish();
            }
        });

        videoView = new VideoView(this);
        // No countdown is shown for video.
        rootLayout.setCountdownVisible(false);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                broadcastClosed();
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportFailed();
                finish();
                // Handled: false would make the player call the completion listener as well.
                return true;
            }
        });

        // A parse or start failure reports failure, calls finish() and returns, so neither the
        // layout nor "shown" follows.
        try {
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }catch (Exception e){
            e.printStackTrace();
            reportFailed();
            finish();
            return;
        }

        videoContainer = new RelativeLayout(this);
        // Full width with wrapped height, centred in the parent, so the video sits in the middle
        // of the screen.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.addView(videoView, param);
        rootLayout.addView(videoContainer);
        setContentView(rootLayout);

        // This check runs after playback has already been started. With no network, failure is
        // reported instead of shown.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            SdkLog.logDebug("No network available.");
            reportFailed();
            finish();
        }else {
            broadcastShown();
        }
    }

    @Override
    public void onBackPressed() {
        //noop
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Exceptions during audio teardown are printed only, so destruction is not
            // interrupted.
            if (am != null)
                am.abandonAudioFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // videoView is created before the early return in onCreate, so it is never null here.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // start() also runs on the first resume after onCreate, when playback was already started
        // there.
        videoView.start();
        super.onResume();
    }
}
