/*
 * Shows child content on a black background, with a countdown close button layered above it, and
 * passes the button's events on to overlay listeners. Children added with the single-argument
 * addView go into the inner content frame, which keeps them beneath the close button. When the
 * button reports that its countdown has finished, it sets the flag that canClose reads. A close
 * click from the button fans out through fireClose to each registered OverlayListener in the order
 * it was added.
 */
package com.gardanor.sdk.internal.countdown.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdOverlayView extends FrameLayout {
    FrameLayout content;

    private boolean finished = false;

    CountdownCloseView countdownView;

    /**
     * Insertion-ordered, so listeners are called in the order they were added; adding the same
     * listener twice has no effect.
     */
    private Set<OverlayListener> listeners = new LinkedHashSet<>();


    public AdOverlayView(Context context, OverlayListener listener) {
        super(context);
        addListener(listener);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);

        Context context = getContext();
        content = new FrameLayout(context);
        // Uses the width/height overload, which the override below does not redirect, so content
        // and the close button stay direct children and the button, added later, is drawn on top.
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        countdownView = new CountdownCloseView(context);
        addView(countdownView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        countdownView.addListener(new CountdownListener() {
            @Override
            public void onCloseClick() {
                fireClose();
            }

            @Override
            public void onCountdownFinished() {
                finished = true;
            }
        });
    }

    public boolean canClose() {
        // True only after the countdown has finished and while the button is not hidden by
        // setCountdownVisible(false); INVISIBLE still counts as closable.
        return finished && countdownView.getVisibility() != GONE;
    }

    public void addListener(OverlayListener listener) {
        listeners.add(listener);
    }

    public void fireClose() {
        for (OverlayListener listener : listeners) {
            listener.onClose();
        }
    }

    @Override
    public void addView(View child) {
        // Every child is placed in content at full size, and any layout params the caller set are
        // ignored.
        content.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCountdownVisible(boolean visible) {
        countdownView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void startCountdown(int duration, int elapsed, int delay) {
        countdownView.startCountdown(duration, elapsed, delay);
    }

    public void setCloseGravity(int gravity) {
        try {
            // The cast relies on countdownView being a direct child of this FrameLayout; any
            // exception is printed and swallowed.
            LayoutParams layoutParams = (LayoutParams) countdownView.getLayoutParams();
            layoutParams.gravity = gravity;
            // Padding follows the gravity so the button keeps its inset from whichever edges it is
            // pinned to.
            countdownView.applyGravityPadding(gravity);
            countdownView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
