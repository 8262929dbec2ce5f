package com.jalrotor.user

/** The feedback page (its URL comes as extra DATA_URL). */
class FeedBackActivity : WebActivity(0, "意见反馈")
