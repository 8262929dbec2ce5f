/*
 * Declares two top-level compile-time constants, one Boolean and one String, in the net package.
 */
package com.gb.jalrotor.net

const val isLocalServer = false
const val isTestServer = ""
