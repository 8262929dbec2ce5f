package com.gb.jalrotor

import android.animation.Animator
import android.view.View

/**
 * total counts the runs still to play. Each end replays with total-1. For example, total 2 gives
 * two more runs, then the view hides if hideOnEnd is set.
 */
class AnimationEndListener(val total :Int,val target : View,val activity : MainActivity,val hideOnEnd : Boolean) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Replay with one fewer remaining run; hide the view after the last one if asked
        if (total>0) activity.repeatAnimation(target,total - 1, hideOnEnd)
        else {
            if(hideOnEnd) target.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
