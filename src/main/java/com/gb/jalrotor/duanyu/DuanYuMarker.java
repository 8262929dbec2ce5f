package com.gb.jalrotor.duanyu;

/**
 * Declares no members; it only marks the implementing types.
 */
public interface DuanYuMarker {
}
