/*
 * Slides the navigation panel into place from one panel height above, and back up again, in 200 ms
 * animations. PagerHelper sets its open flag before it calls show or hide. The end action of a
 * hide reads that flag, so a panel that was reopened during the slide stays visible.
 */
package com.torvibex.dictionary;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Slides the navigation panel in and out (ViewPropertyAnimator.withEndAction needs API 16).
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
final class PagerHelperApi16 extends PagerHelper {

    /**
     * Length of each slide in milliseconds.
     */
    private static final long DURATION = 200L;

    PagerHelperApi16(TranslateActivity translateActivity) {
        super(translateActivity);
    }

    @Override
    final void show(final View panel) {
        // Stops a slide that is still running, so the new slide starts from the panel's current
        // state.
        panel.animate().cancel();
        panel.setVisibility(View.VISIBLE);
        // The panel starts a full height above its place and moves down to 0; for example, a 120
        // px panel starts at -120.
        panel.setTranslationY(-panel.getHeight());
        panel.animate().translationY(0.0f).setDuration(DURATION);
    }

    @Override
    final void hide(final View panel) {
        panel.animate().cancel();
        // The panel stays VISIBLE while it slides up, so the slide can be seen; the end action
        // then removes it.
        panel.animate().translationY(-panel.getHeight()).setDuration(DURATION)
                .withEndAction(new HidePanelRunnable(this, panel));
    }

    /**
     * Hides the panel at the end of the slide, unless it was opened again meanwhile.
     */
    static final class HidePanelRunnable implements Runnable {

        final PagerHelper helper;
        final View panel;

        HidePanelRunnable(PagerHelper helper, View panel) {
            this.helper = helper;
            this.panel = panel;
        }

        @Override
        public final void run() {
            // isOpen is true if open() ran after this hide began, and in that case the panel must
            // stay shown.
            if (!helper.isOpen()) {
                panel.setVisibility(View.GONE);
            }
        }
    }
}
