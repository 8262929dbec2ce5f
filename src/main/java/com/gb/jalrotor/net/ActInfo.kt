/*
 * Holds an activity's name, image URL, link URL and deadline.
 */
package com.gb.jalrotor.net

data class ActInfo (
    var actName :String ="act",
    var imgUrl :String ?=null,
    var url: String ?=null,
    var deadLine:Long = 0
)
