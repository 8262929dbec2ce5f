package log

/** Writes a debug line made from a format and its arguments. */
interface Logger {
    fun d(format: String, vararg args: Any?)
}
