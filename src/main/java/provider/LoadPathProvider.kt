package provider

/** Marks a provider of load paths; it declares nothing of its own. */
interface LoadPathProvider
