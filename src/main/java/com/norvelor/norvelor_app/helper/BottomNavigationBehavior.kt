package com.norvelor.norvelor_app.helper

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Slides the bottom navigation down out of view while the content scrolls down, and back up while
 * it scrolls up.
 */
class BottomNavigationBehavior : CoordinatorLayout.Behavior<BottomNavigationView>() {

    /**
     * Only vertical scrolls are followed; horizontal ones are ignored.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: BottomNavigationView,
        directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: BottomNavigationView,
        target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // dy > 0 scrolls down. Clamped to 0..height: with height 56, at 50 with dy 20, it gives
        // 56, fully hidden.
        child.translationY = (child.translationY + dy).coerceIn(0f, child.height.toFloat())
    }
}
