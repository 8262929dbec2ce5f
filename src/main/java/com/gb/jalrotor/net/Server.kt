/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns a Call that has
 * not started until the caller executes or enqueues it, and @Body arguments are serialized by the
 * converter set on the Retrofit instance.
 */
package com.gb.jalrotor.net

import com.gb.jalrotor.dao.record.DuanYuItemRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Server {
    /**
     * Every path starts with a slash, so Retrofit resolves it against the host root of the base
     * URL and drops any path segment the base URL has.
     */
    @POST("/api/sys/init")
    fun init(@Body deviceInfo:DeviceInfo):Call<InitObjResponse>

    @POST("/api/appv/fetchVersion")
    fun fetchVersion(@Body info:AppVersionRequest):Call<AppVersionResponse>

    @POST("/api/channel/fetchchannel")
    fun fetchChannel(@Body info:ChannelRequest):Call<ChannelInfoResponse>

    @POST("/api/compass/active")
    fun activeCode(@Body codeObj:ChargeCodeInfo): Call<InitObjResponse>

    @POST("/api/compass/wxlogin")
    fun login(@Body userInfo:WeChatLoginReqUserInfo):Call<WeChatLoginResponse>

    @GET("/api/compass/logoff")
    fun logoff():Call<InitObjResponse>

    @POST("/api/compass/login_u")
    fun uploadDuanYuItems(@Body items:List<DuanYuItemRecord>):Call<InitObjResponse>

    @POST("/api/compass/getuserinfo")
    fun getUserInfo():Call<VipInfoResponse>

    @POST("/api/pay/createOrder")
    fun createOrder(@Body info:CreateOrderRequest):Call<CreateOrderResponse>

    /**
     * Both arguments are sent as query parameters, for example ?appid=a&code=c.
     */
    @GET("/api/weixinapi/gettokenbycode")
    fun getToken(@Query("appid") appId:String, @Query("code") code:String):Call<TokenResponse>

    @GET("/api/compass/fetchConfig")
    fun fetchConfig(): Call<ConfigResponse>
}
