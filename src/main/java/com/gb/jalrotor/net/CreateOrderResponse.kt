/*
 * Gson-mapped reply to an order request, carrying a status code, message and OrderData.
 */
package com.gb.jalrotor.net

data class CreateOrderResponse (
    var code: Int,
    var message: String,
    var data: OrderData
)
