package cursor

/** Marks a cursor factory; it declares nothing of its own. */
interface CursorFactory
