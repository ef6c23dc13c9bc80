/*
 * Coordinator-layout behaviour for a floating action button that hides it while content scrolls
 * down and shows it again when content scrolls up. It takes part only in nested scrolls whose axes
 * equal the vertical axis, and the sign of the consumed vertical distance then picks hide or show.
 */
package ru.fenvalin.secr.util;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class FABScrollBehavior extends FloatingActionButton.Behavior{

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide();
        } else if (dyConsumed < 0 && child.getVisibility() == View.GONE) {
            child.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
            View target, int nestedScrollAxes) {
        // Equality rather than a bit test, so a scroll reporting both axes at once is not
        // followed.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
