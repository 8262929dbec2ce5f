/*
 * Styles the navigation bar. It turns lightMode off, enables the bar and sets the background
 * triple to the invalid_forecolor color, -1, -1.
 */
package com.gb.jalrotor

import androidx.core.content.ContextCompat

import barconfig.BarConfig
import app.model.IntTriple

internal class NavigationBarStyle(private val activity: MainActivity) : (BarConfig) -> Unit {
    override fun invoke(navigationBar: BarConfig) {
        navigationBar.lightMode = false
        navigationBar.enabled = true
        // The first assignments in this block are all overwritten before it ends, so only the
        // final color, -1, -1 count.
        val background = IntTriple().apply {
            first = -16777217
            second = -1
            third = -1
            val color = ContextCompat.getColor(activity.context(), R.color.invalid_forecolor)
            second = -1
            third = -1
            first = color
        }
        // Copy the new values only when they differ from the current ones
        val current = navigationBar.background
        // The existing triple is updated in place rather than replaced, so any other reference to
        // it sees the new values.
        if (current != background) {
            current.first = background.first
            current.second = background.second
            current.third = background.third
        }
    }
}
