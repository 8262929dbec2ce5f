package com.bumptech.glide.load.resource.bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.LoadedResource

/** Told about a resource under its key: Glide's own (EngineResource.ResourceListener) is not public. */
interface ResourceListener {
    fun onResourceReady(key: Key?, resource: LoadedResource?)
}
