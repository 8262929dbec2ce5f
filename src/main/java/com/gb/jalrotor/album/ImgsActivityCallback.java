/*
 * Empty marker interface that declares no methods; ImgsActivityHolder implements it.
 */
package com.gb.jalrotor.album;

public interface ImgsActivityCallback {
}
