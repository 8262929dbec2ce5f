/*
 * Touch events go to a gesture detector whose listener drives this layout, and up or cancel clears
 * isScrolling. Each frame, computeScroll steps the Zoomer and the OverScroller, and posts another
 * frame while either still moves. zoomTo scales every child and scrolls so the touched content
 * point stays put. Both zooming and flinging clamp the scroll to ranges that grow with
 * currentZoom.
 */
package com.gb.jalrotor.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.OverScroller
import com.gb.jalrotor.ViewGestureListener

/**
 * A layout whose content zooms (double tap) and, when zoomed, scrolls and flings within its zoomed
 * size; ViewGestureListener (type 2) drives it. Children are scaled from their top-left corner.
 */
class ZoomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var isScrolling = false
    var currentZoom = 1f
    var doubleTapZoom = 2f
    var zoomInInterpolator: Interpolator? = null
    var zoomOutInterpolator: Interpolator? = null
    val scroller = OverScroller(context)
    val zoomer = Zoomer()
    private val detector = GestureDetector(context, ViewGestureListener(this, 2))
    /**
     * Extra width the zoom adds, e.g. width 1000 at zoom 2 gives 1000; below zoom 1 it is
     * negative, so users clamp it with maxOf(…, 0).
     */
    val scrollRangeX get() = (width * (currentZoom - 1)).toInt()
    val scrollRangeY get() = (height * (currentZoom - 1)).toInt()

    fun scrollWithin(dx: Int, dy: Int, rangeX: Int, rangeY: Int) =
        scrollTo((scrollX + dx).coerceIn(0, maxOf(rangeX, 0)), (scrollY + dy).coerceIn(0, maxOf(rangeY, 0)))

    fun flingBy(vx: Int, vy: Int) {
        scroller.fling(scrollX, scrollY, vx, vy, 0, maxOf(scrollRangeX, 0), 0, maxOf(scrollRangeY, 0))
        postInvalidateOnAnimation()
    }

    /** Zooms keeping the content point under (x, y) in place. */
    private fun zoomTo(zoom: Float, x: Int, y: Int) {
        // Unzoomed content point under the touch, e.g. scrollX 200, x 100, zoom 2 gives px 150; at
        // zoom 3 the new scrollX is 150*3-100 = 350.
        val px = (scrollX + x) / currentZoom
        val py = (scrollY + y) / currentZoom
        currentZoom = zoom
        for (i in 0 until childCount) getChildAt(i).apply {
            pivotX = 0f
            pivotY = 0f
            scaleX = zoom
            scaleY = zoom
        }
        // The target is passed as a delta from scrollX because scrollWithin adds scrollX back
        // before clamping.
        scrollWithin((px * zoom - x).toInt() - scrollX, (py * zoom - y).toInt() - scrollY, scrollRangeX, scrollRangeY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) isScrolling = false
        return handled || super.onTouchEvent(event)
    }

    override fun computeScroll() {
        var more = zoomer.step()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            more = true
        }
        if (more) postInvalidateOnAnimation()
    }

    inner class Zoomer {
        private var from = 1f
        private var to = 1f
        private var x = 0
        private var y = 0
        private var start = 0L
        private var interpolator: Interpolator? = null
        private var running = false

        fun startZoom(from: Float, to: Float, x: Int, y: Int, interpolator: Interpolator?) {
            this.from = from
            this.to = to
            this.x = x
            this.y = y
            this.interpolator = interpolator
            start = AnimationUtils.currentAnimationTimeMillis()
            // Nothing here posts a frame, so the zoom advances only once computeScroll runs.
            running = true
        }

        /** One frame of the zoom; false once it has ended. */
        fun step(): Boolean {
            if (!running) return false
            // The zoom lasts 300 ms; capping t at 1 makes the last frame land exactly on the
            // target zoom.
            val t = ((AnimationUtils.currentAnimationTimeMillis() - start) / 300f).coerceAtMost(1f)
            zoomTo(from + (to - from) * (interpolator?.getInterpolation(t) ?: t), x, y)
            running = t < 1f
            return true
        }
    }
}
