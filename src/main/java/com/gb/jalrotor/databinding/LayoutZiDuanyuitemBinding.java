/*
 * Implements the AndroidX ViewBinding interface; getRoot is its only member, with no view fields.
 */
package com.gb.jalrotor.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutZiDuanyuitemBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
