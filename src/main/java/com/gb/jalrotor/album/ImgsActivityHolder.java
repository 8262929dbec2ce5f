/*
 * Holds one ImgsActivity in a final field and implements the empty ImgsActivityCallback marker.
 */
package com.gb.jalrotor.album;

public final class ImgsActivityHolder implements ImgsActivityCallback {

    public final ImgsActivity activity;

    public ImgsActivityHolder(ImgsActivity activity) {
        this.activity = activity;
    }
}
