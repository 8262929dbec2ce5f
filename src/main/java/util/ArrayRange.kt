package util

/** The backing array of a buffer with the offset and limit of its contents. */
class ArrayRange(val data: ByteArray, val offset: Int, val limit: Int)
