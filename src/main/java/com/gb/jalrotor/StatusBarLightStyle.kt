/*
 * Styles the status bar: lightMode off, bar enabled and background triple set to 0, -1, -1.
 */
package com.gb.jalrotor

import barconfig.BarConfig
import app.model.IntTriple

object StatusBarLightStyle : (BarConfig) -> Unit {
    override fun invoke(statusBar: BarConfig) {
        statusBar.lightMode = false
        statusBar.enabled = true

        val background = IntTriple().apply {
            second = -1
            third = -1
            first = 0
        }
        // Copy the new values only when they differ from the current ones
        val current = statusBar.background
        // Fields are copied into the existing triple, so the bar keeps the same background object.
        if (current != background) {
            current.first = background.first
            current.second = background.second
            current.third = background.third
        }
    }
}
