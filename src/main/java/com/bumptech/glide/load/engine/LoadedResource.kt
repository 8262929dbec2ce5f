package com.bumptech.glide.load.engine

/** A loaded resource handed to a listener: Glide's own (EngineResource) is not public. */
class LoadedResource
