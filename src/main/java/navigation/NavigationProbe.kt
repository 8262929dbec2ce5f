package navigation

/** Marks a navigation bar check; it declares nothing of its own. */
interface NavigationProbe

/** The ROM family whose setting a navigation bar check reads (0, 1 and 2 have one). */
interface ProbeStrategy {
    val romType: Int
}
