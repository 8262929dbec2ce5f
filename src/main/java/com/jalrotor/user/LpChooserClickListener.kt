/*
 * Turns each button index fixed at construction into one action on the compass chooser. Index 0
 * opens the shop page and logs an analytics event, 10 closes the screen, and every other index
 * calls changeLp with a compass number.
 */
package com.jalrotor.user

import android.view.View
import com.gb.jalrotor.utils.LocationUtils

class LpChooserClickListener(private val action: Int, private val activity: LpChooserActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(action){
            0 ->{
                LocationUtils.openShopPage(activity);
                com.bumptech.glide.AppEvents.onEvent("ID_TO_SHITILUOPAN", "罗盘列表");
            }
            // Indices 1 to 9 map to compass numbers 7 to 15, that is, index plus 6.
            1 ->{
                activity.changeLp(7);
            }
            2 ->{
                activity.changeLp(8);
            }
            3 ->{
                activity.changeLp(9);
            }
            4 ->{
                activity.changeLp(10);
            }
            5 ->{
                activity.changeLp(11);
            }
            6 ->{
                activity.changeLp(12);
            }
            7 ->{
                activity.changeLp(13);
            }
            8 ->{
                activity.changeLp(14);
            }
            9 ->{
                activity.changeLp(15);
            }
            10 ->{
                activity.finish();
            }
            // Index 11 selects 0 and 12 selects -1, while 13 to 17 map to 1 to 5, that is, index
            // minus 12.
            11 -> {
                activity.changeLp(0);
            }
            12 -> {
                activity.changeLp(-1);
            }
            13 ->{
                activity.changeLp(1);
            }
            14 ->{
                activity.changeLp(2);
            }
            15 ->{
                activity.changeLp(3);
            }
            16 ->{
                activity.changeLp(4);
            }
            17 ->{
                activity.changeLp(5);
            }
            else ->{
                // Any unlisted index, including negatives and values above 17, selects compass 6.
                activity.changeLp(6);
            }
        }
    }
}
