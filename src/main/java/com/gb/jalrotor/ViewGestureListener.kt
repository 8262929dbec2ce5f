/*
 * Turns GestureDetector callbacks into direct state changes on one of three views. For PhotoView
 * it edits the translation matrix and the rotation and scale fields, then posts its transform
 * runnable to animate flings and double-tap zoom. For ZoomLayout it drives scrolling, flinging and
 * animated zoom. For MainActivity it only toggles two text views on a confirmed tap. Each branch
 * casts view to the class its type code names, so a mismatched pair throws ClassCastException.
 * onDown clears the PhotoView flags and pending click that the later callbacks set and read.
 */
package com.gb.jalrotor

import android.text.TextUtils
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import com.gb.jalrotor.view.ImageView.PhotoView
import com.gb.jalrotor.view.ZoomLayout

// Shared gesture handling; type picks the target: 0 MainActivity texts, 1 PhotoView, 2 ZoomLayout
class ViewGestureListener(val view: KeyEvent.Callback, val type: Int) :
    GestureDetector.SimpleOnGestureListener() {
    /**
     * Only a PhotoView that has a longClickListener reacts, and the view itself is passed as the
     * long-clicked view.
     */
    override fun onLongPress(e: MotionEvent) {
        when (type) {
            1 -> {
                if ((view as PhotoView).longClickListener != null) {
                    view.longClickListener!!.onLongClick(view)
                }
            }
            else -> super.onLongPress(e)
        }
    }

    /**
     * distanceX and distanceY are the previous position minus the current one, so the image moves
     * by the negated values. While the image can scroll, each step is clamped so an edge stops at
     * the widget edge. Beyond that, while over-pan is allowed, the step is scaled down by an edge
     * resistance.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float,
    ): Boolean {
        var disX = distanceX
        var disY = distanceY
        when (type) {
            1 -> {
                (view as PhotoView).apply {
                    // Stops a running fling or zoom animation so it does not keep moving the
                    // matrix while the finger drags.
                    if (this.transform.isRunning) {
                        this.transform.stop()
                    }
                    if (this.canScrollX(disX)) {
                        // Example with widgetRect.left at 0: left -30 and disX -50 give
                        // -30+50=20>0. disX becomes -30, so the translate puts the left edge
                        // exactly at 0.
                        if (disX < 0 && this.imgRect.left - disX > this.widgetRect.left) {
                            disX = this.imgRect.left
                        }
                        // Example: right 1100, widget right 1080 and disX 50 give 1050<1080. disX
                        // becomes 20, so the right edge lands on 1080.
                        if (disX > 0 && this.imgRect.right - disX < this.widgetRect.right) {
                            disX = this.imgRect.right - this.widgetRect.right
                        }
                        this.translateMatrix.postTranslate(-disX, 0f)
                        // offsetX keeps the running pan total, truncated to an Int on every step.
                        this.offsetX = (this.offsetX - disX).toInt()
                    } else if (this.scrollableX || this.isMultiTouch || this.hasOverTranslate) {
                        PhotoView.updateEdgeRect(this)
                        // Give some resistance when panning past the edges when bScrolling.
                        if (!this.isMultiTouch) {
                            // The factor is |(|left - edgeLeft|) - maxOverResistance| /
                            // maxOverResistance. With maxOverResistance 100 and the edge 30 px
                            // past its limit, the factor is 0.7, so a -10 drag moves 7 px. At 100
                            // px past the limit the factor falls to 0. Multi-touch skips this
                            // damping.
                            if (disX < 0 && this.imgRect.left - disX > this.edgeRect.left) {
                                val distanceToEdge = Math.abs(
                                    Math.abs(
                                        this.imgRect.left - this.edgeRect.left
                                    ) - this.maxOverResistance
                                )
                                disX *= distanceToEdge / this.maxOverResistance
                            }
                            if (disX > 0 && this.imgRect.right - disX < this.edgeRect.right) {
                                val distanceToEdge = Math.abs(
                                    Math.abs(
                                        this.imgRect.right - this.edgeRect.right
                                    ) - this.maxOverResistance
                                )
                                disX *= distanceToEdge / this.maxOverResistance
                            }
                        }
                        this.offsetX = (this.offsetX - disX).toInt()
                        this.translateMatrix.postTranslate(-disX, 0f)
                        // This flag keeps later scroll events of the same gesture in the over-pan
                        // branch until onDown clears it.
                        this.hasOverTranslate = true
                    }

                    // Pan vertically:
                    // Give some resistance when panning past the edges when bScrolling.
                    if (this.canScrollY(disY)) {
                        // Same clamp as the horizontal one, using the top and bottom edges.
                        if (disY < 0 && this.imgRect.top - disY > this.widgetRect.top) {
                            disY = this.imgRect.top
                        }
                        if (disY > 0 && this.imgRect.bottom - disY < this.widgetRect.bottom) {
                            disY = this.imgRect.bottom - this.widgetRect.bottom
                        }
                        this.translateMatrix.postTranslate(0f, -disY)

                        this.offsetY = (this.offsetY - disY).toInt()
                    } else if (this.scrollableY || this.hasOverTranslate || this.isMultiTouch) {
                        PhotoView.updateEdgeRect(this)
                        if (!this.isMultiTouch) {
                            // Vertical damping uses the same factor as the horizontal one, taking
                            // the abs after subtracting maxOverResistance.
                            if (disY < 0 && this.imgRect.top - disY > this.edgeRect.top) {
                                val distanceToEdge = Math.abs(
                                    this.imgRect.top - this.edgeRect.top
                                ) - this.maxOverResistance
                                disY *= Math.abs(distanceToEdge.toFloat()) / this.maxOverResistance
                            }
                            if (disY > 0 && this.imgRect.bottom - disY < this.edgeRect.bottom) {
                                val distanceToEdge = Math.abs(
                                    this.imgRect.bottom - this.edgeRect.bottom
                                ) - this.maxOverResistance
                                disY *= Math.abs(distanceToEdge.toFloat()) / this.maxOverResistance
                            }
                        }
                        this.translateMatrix.postTranslate(0f, -disY)
                        this.offsetY = (this.offsetY - disY).toInt()
                        this.hasOverTranslate = true
                    }
                    // Both axes are collected in translateMatrix first and pushed through
                    // applyMatrix once. Returning true consumes the scroll.
                    applyMatrix()
                    return true
                }
            }

            // A disabled ZoomLayout returns false and does not scroll. Otherwise the deltas are
            // truncated to whole pixels, and scrollWithin receives the view's scroll ranges as
            // limits.
            2 -> {
                return if ((view as ZoomLayout).isEnabled) {
                    if (!view.isScrolling) {
                        view.isScrolling = true
                    }
                    view.scrollWithin(
                        disX.toInt(),
                        disY.toInt(), view.scrollRangeX, view.scrollRangeY
                    )
                    true
                } else {
                    false
                }
            }
            else -> return super.onScroll(e1, e2, distanceX, distanceY)
        }

    }

    /**
     * A PhotoView fling is refused during multi-touch, when neither axis is scrollable, or while
     * an animation runs. Otherwise it snaps the rotation, sets fling bounds per axis and starts
     * the transform.
     */
    override fun onFling(
        e1: MotionEvent?,
        event2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        when (type) {
            1 -> {
                (view as PhotoView).apply {
                    if (this.isMultiTouch || !this.scrollableX && !this.scrollableY || this.transform.isRunning) {
                        return false
                    }

                    // An axis gets zero velocity when either image edge already sits on or inside
                    // the widget edge, for example when left rounds to 0 and widget left is 0.
                    val finalVX = if (Math.round(this.imgRect.left) >= this.widgetRect.left || Math.round(this.imgRect.right) <= this.widgetRect.right) 0f else velocityX
                    val finalVY = if (Math.round(this.imgRect.top) >= this.widgetRect.top || Math.round(this.imgRect.bottom) <= this.widgetRect.bottom) 0f else velocityY

                    // Rotation snaps to the nearest multiple of 90. At 140, newRotation is 90 and
                    // remainder 50, so the target is 180. At -140 they are -90 and -50, so the
                    // target is -180. At 130 the rotation stays at 90. The rotate scroller
                    // animates by the difference over animDuration.
                    if (this.hasRotated || (this.degrees % 90) != 0f) {
                        val newRotation = ((this.degrees / 90).toInt() * 90).toFloat()
                        val remainder = this.degrees % 90
                        val adjustment = if (remainder > 45f) 90f else if (remainder < -45f) -90f else 0f
                        this.transform.rotateScroller.startScroll(this.degrees.toInt(), 0, ((newRotation + adjustment).toInt() - this.degrees.toInt()), 0, this.transform.photoView.animDuration)
                        this.degrees = newRotation + adjustment
                    }
                    this.checkRect(this.imgRect)

                    // A backward fling starts at Int.MAX_VALUE so the scroll range stays positive
                    this.transform.lastFlingX = if (finalVX < 0f) Int.MAX_VALUE else 0
                    // This is the travel left on the axis: for a forward fling, the distance from
                    // the left edge to 0; otherwise, how far the right edge extends past the
                    // widget. Example: right 1300, widget right 1080 and vX<0 give 220, so the
                    // bounds are [MAX-220, MAX], starting at MAX. Left -200 with vX>0 gives bounds
                    // [0, 200], starting at 0.
                    val plusOrMinusPosition = (if (finalVX > 0f) Math.abs(this.transform.photoView.imgRect.left) else this.transform.photoView.imgRect.right - this.transform.photoView.widgetRect.right).toInt()
                    var xMinValue = if (finalVX < 0f) Int.MAX_VALUE - plusOrMinusPosition else 0
                    var xMaxValue = if (finalVX < 0f) Int.MAX_VALUE else plusOrMinusPosition

                    this.transform.lastFlingY = if (finalVY < 0f) Int.MAX_VALUE else 0
                    val plusOrMinusPositionY = (if (finalVY > 0f) Math.abs(this.transform.photoView.imgRect.top) else this.transform.photoView.imgRect.bottom - this.transform.photoView.widgetRect.bottom).toInt()
                    var yMinValue = if (finalVY < 0f) Int.MAX_VALUE - plusOrMinusPositionY else 0
                    var yMaxValue = if (finalVY < 0f) Int.MAX_VALUE else plusOrMinusPositionY

                    // Zero velocity collapses the bounds to [0, 0], so that axis does not move.
                    if (finalVX == 0f) {
                        xMinValue = 0
                        xMaxValue = 0
                    }
                    if (finalVY == 0f) {
                        yMinValue = 0
                        yMaxValue = 0
                    }

                    // Overscroll is allowed only when the travel is at least twice
                    // maxFlingOverScroll. With 30, a travel of 50 gets 0 overscroll and a travel
                    // of 80 gets 30.
                    val xDistance = if (Math.abs(plusOrMinusPosition) < 2 * this.transform.photoView.maxFlingOverScroll) 0 else this.transform.photoView.maxFlingOverScroll
                    val yDistance = if (Math.abs(plusOrMinusPositionY) < 2 * this.transform.photoView.maxFlingOverScroll) 0 else this.transform.photoView.maxFlingOverScroll

                    this.transform.flingScroller.fling(
                        this.transform.lastFlingX,
                        this.transform.lastFlingY,
                        finalVX.toInt(),
                        finalVY.toInt(),
                        xMinValue,
                        xMaxValue,
                        yMinValue,
                        yMaxValue,
                        xDistance,
                        yDistance
                    )

                    // While isRunning is set, a later onScroll stops the animation and a later
                    // onFling bails out. post queues the transform runnable on the view's message
                    // queue.
                    this.transform.isRunning = true
                    this.transform.photoView.post(this.transform)
                }
                // Returns the superclass result, which is false, even after the fling has started.
                return super.onFling(e1, event2, velocityX, velocityY)
            }
            // Velocities are negated because the scroll position moves opposite to the finger.
            2 -> {
                return if (!(view as ZoomLayout).isEnabled) {
                    false
                } else {
                    view.flingBy(
                        (-velocityX).toInt(),
                        (-velocityY).toInt()
                    )
                    true
                }
            }
            else -> return super.onFling(e1, event2, velocityX, velocityY)
        }

    }

    /**
     * The click runs after 250 ms. onDown of the next touch removes it, so a second tap inside
     * that window cancels the single click.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        when (type) {
            1 -> {
                (view as PhotoView).postDelayed(view.clickRunnable, 250)
                return false
            }
            else -> return super.onSingleTapUp(e)
        }
    }

    /**
     * For PhotoView this toggles between scale 1 about the image centre and doubleTapScale about
     * the tap point. It builds the target matrix first so checkRect sees the final bounds, then
     * animates from zoomScale.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (type) {
            1 -> {
                (view as PhotoView).apply {
                    this.transform.stop()
                    val centerX = this.imgRect.left + this.imgRect.width() / 2f
                    val centerY = this.imgRect.top + this.imgRect.height() / 2f
                    // This is PointF's set(x, y) called through Kotlin's index-assignment
                    // operator, so x becomes centerX and y becomes centerY.
                    this.scaleCenter[centerX] = centerY
                    this.rotateCenter[centerX] = centerY
                    this.offsetX = 0
                    this.offsetY = 0
                    val currentScale: Float
                    var targetScale: Float
                    // isZoomedIn is read here before the flip below, so it describes the state
                    // before this tap.
                    if (this.isZoomedIn) {
                        currentScale = this.zoomScale
                        targetScale = 1f
                    } else {
                        currentScale = this.zoomScale
                        targetScale = this.doubleTapScale
                        this.scaleCenter.x = e.x
                        this.scaleCenter.y = e.y
                    }
                    this.animMatrix.apply {
                        reset()
                        // The sequence moves the base rect to the origin, centres it on
                        // rotateCenter using half the base size, rotates, scales about
                        // scaleCenter, then adds the offsets, which are 0 here.
                        postTranslate(-baseRect.left, -baseRect.top)
                        postTranslate(rotateCenter.x, rotateCenter.y)
                        postTranslate(-halfBaseWidth, -halfBaseHeight)
                        postRotate(degrees, rotateCenter.x, rotateCenter.y)
                        postScale(targetScale, targetScale, scaleCenter.x, scaleCenter.y)
                        postTranslate(offsetX.toFloat(), offsetY.toFloat())
                    }
                    // The target bounds go into tmpRect, so checkRect works on where the image
                    // will end rather than where it is now.
                    this.animMatrix.mapRect(this.tmpRect, this.baseRect)
                    this.checkRect(this.tmpRect)

                    this.isZoomedIn = !this.isZoomedIn

                    this.transform.startScale(currentScale, targetScale)
                    this.transform.isRunning = true
                    this.transform.photoView.post(this.transform)
                }
                return false
            }
            2 -> {
                // Below 1 or at/above the double-tap zoom go back to 1, else zoom to the double-tap zoom
                val minZoom = if ((view as ZoomLayout).currentZoom < 1f) 1f
                else if (view.currentZoom < view.doubleTapZoom) view.doubleTapZoom
                else 1f
                val x = e.x.toInt()
                val y = e.y.toInt()
                // Example with doubleTapZoom 2.5: zoom 0.8 goes to 1 and zoom 1 goes to 2.5, both
                // using DecelerateInterpolator. Zoom 3 goes to 1 using AccelerateInterpolator.
                // Each interpolator is created on first use and then reused.
                if (view.currentZoom > minZoom) {
                    if (view.zoomOutInterpolator == null) {
                        view.zoomOutInterpolator = AccelerateInterpolator()
                    }
                    view.zoomer.startZoom(view.currentZoom, minZoom, x, y, view.zoomOutInterpolator)
                } else {
                    if (view.zoomInInterpolator == null) {
                        view.zoomInInterpolator = DecelerateInterpolator()
                    }
                    view.zoomer.startZoom(view.currentZoom, minZoom, x, y, view.zoomInInterpolator)
                }
                // Schedules a redraw on the next animation frame once the zoom has started.
                ViewCompat.postInvalidateOnAnimation(view)
                return true
            }
            else -> return super.onDoubleTap(e)
        }
    }

    /**
     * Each new touch resets the PhotoView's per-gesture flags and removes any pending delayed
     * click. For ZoomLayout it aborts an unfinished scroller animation, so touching stops a fling.
     */
    override fun onDown(e: MotionEvent): Boolean {
        when (type) {
            1 -> {
                val photoView = view as PhotoView
                photoView.hasOverTranslate = false
                photoView.isMultiTouch = false
                photoView.hasRotated = false
                photoView.removeCallbacks(photoView.clickRunnable)
                return false
            }
            2 -> {
                if(!(view as ZoomLayout).scroller.isFinished){
                    view.scroller.abortAnimation()
                }
                return true
            }
            else -> return super.onDown(e)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        when (type) {
            0 -> {
                // The two text views toggle together, keyed on mainTextView. At 2 lines both
                // expand to unlimited lines at full opacity. Any other value collapses both to 2
                // ellipsized lines at 0.4 alpha.
                if ((view as MainActivity).mainTextView().maxLines == 2) {
                    view.mainTextView().ellipsize = null
                    view.mainTextView().maxLines = Integer.MAX_VALUE
                    view.mainTextView().alpha = 1f
                    view.subTextView().ellipsize = null
                    view.subTextView().maxLines = Integer.MAX_VALUE
                    view.subTextView().alpha = 1f
                } else {
                    view.mainTextView().ellipsize = TextUtils.TruncateAt.END
                    view.mainTextView().maxLines = 2
                    view.mainTextView().alpha = 0.4f
                    view.subTextView().ellipsize = TextUtils.TruncateAt.END
                    view.subTextView().maxLines = 2
                    view.subTextView().alpha = 0.4f
                }
                // Passes this fixed event id to AppEvents.onEvent on every confirmed tap,
                // whichever way the toggle went.
                com.bumptech.glide.AppEvents.onEvent("ID_MAIN_DUANYU")
                return super.onSingleTapConfirmed(e)
            }
            else -> return super.onSingleTapConfirmed(e)
        }
    }
}
