/*
 * Declares no methods, so implementing it only marks a type as one.
 */
package com.gb.jalrotor.duanyu;

public interface DuanYuListener {
}
