package com.jalrotor.user

/** The online-pay page (extra DATA_URL, else the server's /pay/); its script calls the bridge's pay(vipId). */
class OnlinePayActivity : WebActivity(1, "在线支付", "/pay/")
