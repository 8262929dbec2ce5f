package com.jalrotor.user

/** The online-pay page (its URL comes as extra DATA_URL); its script calls the bridge's pay(vipId). */
class OnlinePayActivity : WebActivity(1, "在线支付")
