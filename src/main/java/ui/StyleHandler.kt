package ui

/** Marks a handler of bar styles; it declares nothing of its own. */
interface StyleHandler
