/*
 * Handles clicks on LoginActivity by the action fixed at construction: 0 calls login(), 1 opens
 * AboutActivity, 2 finishes, and any other value opens AccountPswLoginActivity.
 */
package com.jalrotor.user

import android.view.View
import launcher.ActivityLauncher

class LoginClickListener(private val loginActivity: LoginActivity,private val action: Int): View.OnClickListener{
    override fun onClick(v: View?) {
        when(action){
            0->with(loginActivity){
                login()
            }
            1->with(loginActivity){
                ActivityLauncher.startActivity(this, AboutActivity::class.java, emptyArray())
            }
            2->with(loginActivity){
                finish()
            }
            else->with(loginActivity){
                ActivityLauncher.startActivity(this, AccountPswLoginActivity::class.java, emptyArray())
            }
        }
    }
}
