/*
 * Shows one fixed Chinese message as a long toast in the given context.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.widget.Toast

fun showDefaultDuanYuLoadFailedToast(context: Context) {
    val toast = Toast.makeText(
        context,
        "部分数据加载失败",
        Toast.LENGTH_LONG
    )

    toast.show()
}
