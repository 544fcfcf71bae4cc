package com.torvibex.dictionary;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling over the article into a move to the next (leftwards) or previous
 * (rightwards) entry, when the word list has one.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Shorter horizontal moves, in pixels, are not a swipe.
     */
    private static final float MIN_DISTANCE = 100.0f;

    final TranslateActivity activity;

    GestureListener(TranslateActivity translateActivity) {
        activity = translateActivity;
    }

    @Override
    public final boolean onFling(final MotionEvent start, final MotionEvent end, final float velocityX,
                                 final float velocityY) {
        if (start == null || end == null) {
            return false;
        }
        final float dx = end.getX() - start.getX();
        // Mostly vertical moves scroll the article and are left alone.
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(end.getY() - start.getY())) {
            return false;
        }
        final boolean forward = dx < 0;
        if (!activity.canSwipe(forward)) {
            return false;
        }
        activity.animateSwipe(forward ? PageDirection.FORWARD : PageDirection.BACKWARD, dx);
        return true;
    }
}
