package com.bumptech.glide.load.resource.bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.l_2

/** Told about a resource under its key: Glide's own (EngineResource.ResourceListener) is not public. */
interface d0_2 {
    fun onResourceReady(key: Key?, resource: l_2?)
}
