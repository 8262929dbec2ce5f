package com.jalrotor.user

/** The feedback page (extra DATA_URL, else the server's /feedback/). */
class FeedBackActivity : WebActivity(0, "意见反馈", "/feedback/")
