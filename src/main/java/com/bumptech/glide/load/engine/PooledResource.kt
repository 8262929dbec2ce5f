package com.bumptech.glide.load.engine

/** An empty pooled holder: Glide's own (LockedResource) is not public. */
class PooledResource
