package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torvibex.dictionary.FillingListener;

/**
 * A page of the article switcher. Touches are shown to the gesture detector first, so swipes turn
 * the page while taps still reach the article.
 */
public final class SwitcherLayout extends FrameLayout {

    private GestureDetector gestureDetector;
    private FillingListener fillingListener;

    public SwitcherLayout(Context context) {
        super(context);
    }

    public SwitcherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    public void setFillingListener(FillingListener listener) {
        fillingListener = listener;
    }

    /**
     * The detector sees every touch, also those the article does not take; a fling ends there.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
