/*
 * Animates views by translation against a layout whose width and height are read once, when the
 * manager is built. Each method runs a 500 ms accelerating animation that moves a view to a corner
 * or back to its untranslated position. The offsets work only if each moved view starts centered
 * in that layout.
 */
package com.jalsalio.ben.doyouknowme;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class AnimationManager {
    private float layoutWidth, layoutHeight;

    /**
     * Size is read here only, so building this before the view is laid out gives zero and every
     * target becomes the center.
     */
    AnimationManager(View view) {
        layoutWidth = view.getWidth();
        layoutHeight = view.getHeight();
    }

    void viewToTopLeftCornerAboveCenteredView(View viewThatNeedToMoved, View viewThatIsCentered) {
        viewThatNeedToMoved.animate()
                .translationX((-(layoutWidth / 2)) + viewThatNeedToMoved.getWidth() / 2 + 4)
                .translationY((-(layoutHeight / 2)) - viewThatIsCentered.getHeight() / 2 - 8)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(500)
                .start();
    }

    void viewToBottomRightCorner(View viewThatNeedToMoved) {
        viewThatNeedToMoved.animate()
                .translationX((layoutWidth / 2) - viewThatNeedToMoved.getWidth() / 2 - 4)
                .translationY((layoutHeight / 2) - viewThatNeedToMoved.getHeight() / 2 - 4)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(500)
                .start();
    }

    void viewToCenter(View viewThatNeedToMoved) {
        viewThatNeedToMoved.animate()
                .translationX((-(layoutWidth / 2)) + layoutWidth / 2)
                .translationY((-(layoutHeight / 2)) + layoutHeight / 2)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(500)
                .start();
    }
}
