/*
 * Runs a one-second countdown, shown as a number inside a ring on a dark disc, then swaps the
 * number for an icon and turns the view into a one-shot close button. startCountdown sets the
 * ring's maximum and the starting counts, then either waits for a delay (startDelayed) or starts
 * ticking at once (startTicking). The java.util.Timer threads only post messages to TickHandler,
 * and handleTick updates the counts and views on the handler's thread. When elapsed seconds reach
 * the duration, the tick timer stops, listeners get onCountdownFinished, and from then on clicks
 * reach onCloseClick.
 */
package com.gardanor.sdk.internal.countdown.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanor.sdk.internal.images.DensityIcons;
import com.gardanor.sdk.internal.util.ApiLevels;
import com.gardanor.sdk.internal.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownCloseView extends FrameLayout {
    private CircleView circleView;
    private ImageView iconView;
    private TextView countdownText;
    private CircularProgressView progressView;

    private int padding;
    private int buttonSize;

    /**
     * Created on the thread that builds the view, so ticks are handled on that thread's looper; it
     * holds the view only weakly and drops a message once the view has been collected.
     */
    TickHandler handler = new TickHandler(this);
    private Timer tickTimer;
    private Timer delayTimer;

    private Animator showAnimator;
    private Animator pulseAnimator;

    private Set<CountdownListener> listeners = new LinkedHashSet<>();

    /**
     * Counted in seconds; elapsedSeconds drives the number, while progress drives the ring and
     * runs one step ahead once a delay step has been counted.
     */
    int duration = 3;
    private int elapsedSeconds = 0;
    private int progress = 0;

    public CountdownCloseView(Context context) {
        super(context);
        initViews(context);
    }

    private static class TickHandler extends Handler {
        private final WeakReference<CountdownCloseView> owner;

        public TickHandler(CountdownCloseView view) {
            owner = new WeakReference<CountdownCloseView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CountdownCloseView view = owner.get();
            if (view != null) {
                view.handleTick(msg);
            }
        }
    }

    private void handleTick(Message msg) {
        // Ticks still queued after the count ends, and its tick timer stopped, are ignored.
        if (isFinished() && tickTimer == null) {
            return;
        }
        switch (msg.what) {
            // Message 0 marks the end of the start delay: it fills the delay's extra ring step,
            // then begins the per-second ticks.
            case 0:
                progress++;
                updateCountdown(true);
                startTicking();
                break;

            case 1:
                elapsedSeconds++;
                progress++;
                updateCountdown(true);
                // An elapsed value already at or past the duration still waits one tick: with
                // duration 3, elapsed 5 and no delay, the view shows 0 and finishes after one
                // second.
                if (elapsedSeconds >= duration) {
                    // Stopping first sets tickTimer to null, so ticks already queued are dropped
                    // by the guard above.
                    stopTickTimer();
                    fireFinished();
                    iconView.setVisibility(VISIBLE);
                    countdownText.setVisibility(INVISIBLE);
                    animateIconIn();
                }
                break;
        }
    }

    /**
     * Gates both ticks and clicks; true once elapsed reaches the duration.
     */
    private boolean isFinished() {
        return elapsedSeconds >= duration;
    }


    public void applyGravityPadding(int gravity) {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        // Bit-mask tests: LEFT also matches FILL_HORIZONTAL, so both sides can get padding, while
        // TOP|RIGHT pads only the top and right.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            left = padding;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            right = padding;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            top = padding;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            bottom = padding;
        }
        // No gravity falls back to the left and top inset that initViews sets.
        if (gravity == 0) {
            left = padding;
            top = padding;
        }

        setPadding(left, top, right, bottom);
    }

    private void initViews(Context context) {
        padding = DisplayUtils.dpToPx(4, context);
        buttonSize = DisplayUtils.dpToPx(32, context);

        setPadding(padding, padding, 0, 0);

        circleView = new CircleView(context);
        circleView.setType(CircleView.TYPE_FILL);
        circleView.setColor(Color.BLACK);
        // Child order is stacking order: the disc at the back, then the number, the icon and the
        // ring on top; the disc and ring share buttonSize and the top-left position, so they
        // overlap exactly.
        addView(circleView, buttonSize, buttonSize);

        countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        int textSize = DisplayUtils.dpToPx(14, context);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(countdownText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams textLayoutParams = (LayoutParams) countdownText.getLayoutParams();
        textLayoutParams.gravity = Gravity.CENTER;

        iconView = new ImageView(context);
        iconView.setImageBitmap(DensityIcons.getIconForDensity(context));
        int iconSize = DisplayUtils.dpToPx(16, context);
        addView(iconView, iconSize, iconSize);
        LayoutParams iconLayoutParams = (LayoutParams) iconView.getLayoutParams();
        iconLayoutParams.gravity = Gravity.CENTER;

        progressView = new CircularProgressView(context);
        progressView.setColor(Color.WHITE);
        progressView.setStrokeWidth(DisplayUtils.dpToPxFloat(2.5f, context));
        addView(progressView, buttonSize, buttonSize);

        setOnClickListener(new OnClickListener() {
            // Flag kept by this one listener, so close fires at most once; clicks before the
            // countdown ends do nothing.
            boolean clicked;

            @Override
            public void onClick(View view) {
                if (isFinished() && !clicked) {
                    clicked = true;
                    fireClose();
                }
            }
        });
    }

    private void updateCountdown(boolean animate) {
        boolean animateText = animate && ApiLevels.supportsHoneycomb();

        // Clamped so an elapsed count past the duration shows 0 rather than a negative number.
        int remaining = duration - elapsedSeconds;
        if (remaining < 0) {
            remaining = 0;
        }

        // Locale.US gives ASCII digits whatever the device locale is.
        countdownText.setText(String.format(Locale.US, "%d", remaining));

        if (animateText) {
            animateTextPulse();
            progressView.setProgressWithAnimation(progress);
        } else {
            progressView.setProgress(progress);
        }
    }

    private void startDelayed(int delay) {
        // Both timers are cancelled so that a repeated start never leaves an earlier timer posting
        // ticks.
        cancelDelayTimer();
        stopTickTimer();
        updateCountdown(false);
        iconView.setVisibility(INVISIBLE);
        delayTimer = new Timer();
        // One-shot: after delay milliseconds, message 0 reaches handleTick, which then starts
        // ticking.
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, delay);
    }

    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer.purge();
            delayTimer = null;
        }
    }

    private void startTicking() {
        // Replaces any running tick timer; the first tick arrives one second after this call.
        stopTickTimer();
        updateCountdown(false);
        iconView.setVisibility(INVISIBLE);
        tickTimer = new Timer();
        // Timer tasks run on the timer's own thread, so they only post messages and leave all view
        // changes to handleTick.
        tickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 1000, 1000);
    }

    public void stopTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer.purge();
            // Besides stopping future runs, setting this to null is what the guard in handleTick
            // checks to drop late ticks.
            tickTimer = null;
        }
    }

    public void addListener(CountdownListener listener) {
        listeners.add(listener);
    }

    public void fireClose() {
        for (CountdownListener listener : listeners) {
            listener.onCloseClick();
        }
    }

    public void fireFinished() {
        for (CountdownListener listener : listeners) {
            listener.onCountdownFinished();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void cancelShowAnimator() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateIconIn() {
        // Before Honeycomb, handleTick has already made the icon visible, so it simply appears
        // without animation.
        if (!ApiLevels.supportsHoneycomb()) {
            return;
        }
        iconView.setVisibility(VISIBLE);
        cancelShowAnimator();
        showAnimator = createShowAnimator(iconView);
        showAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void cancelPulseAnimator() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateTextPulse() {
        if (ApiLevels.supportsHoneycomb()) {
            cancelPulseAnimator();
            pulseAnimator = createPulseAnimator(countdownText);
            pulseAnimator.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private AnimatorSet createShowAnimator(View view) {
        AnimatorSet animatorShow = new AnimatorSet();

        // Grows from 30% to full size while fading in, with all three animations running together
        // for 300 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1f).setDuration(300);
        scaleXAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1f).setDuration(300);
        scaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f).setDuration(300);

        animatorShow.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        return animatorShow;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private AnimatorSet createPulseAnimator(View view) {
        AnimatorSet animatorPulse = new AnimatorSet();

        // Each tick restarts this from full size, so it shrinks and fades to 30% over the
        // one-second tick interval.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.3f).setDuration(1000);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.3f).setDuration(1000);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f).setDuration(1000);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());

        animatorPulse.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        return animatorPulse;
    }

    /**
     * The delay is -1 or a number of milliseconds of at least 0, since Timer.schedule throws
     * IllegalArgumentException for any other negative delay; elapsed and duration are whole
     * seconds.
     */
    public void startCountdown(int duration, int elapsed, int delay) {
        this.duration = duration;

        boolean start = false;
        // A delay of -1 means no initial delay; otherwise the delay counts as one extra progress step
        if (delay == -1) {
            progressView.setMax(this.duration);
            elapsedSeconds = elapsed;
            progress = elapsed;

        } else {
            // Adds one extra ring step for the delay: duration 5 gives max 6, and after the delay
            // the ring shows 1/6 while the number still reads 5.
            progressView.setMax(this.duration + 1);

            if (elapsed == 0) {
                start = true;
                elapsedSeconds = 0;
                progress = 0;
            } else {
                elapsedSeconds = elapsed;
                // Resuming after the delay: the delay step is already counted, so elapsed 2 starts
                // the ring at 3 out of duration + 1.
                progress = elapsed + 1;
            }
        }

        if (start) {
            startDelayed(delay);
        } else {
            startTicking();
        }
    }
}
