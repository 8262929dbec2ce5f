package model

/** Marks a provider of loaders; it declares nothing of its own. */
interface LoaderProvider
