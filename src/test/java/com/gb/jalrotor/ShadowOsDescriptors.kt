package com.gb.jalrotor

import android.system.Os
import android.system.OsConstants
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.Paths
import java.util.WeakHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Os.dup and Os.lseek on the real descriptor, as ExifInterface needs to read and rewrite a photo
 * opened by content Uri: Robolectric's dup gives null and its lseek keeps a made-up offset. On the
 * JVM closing a stream over a descriptor also closes the descriptor (on Android it doesn't), so
 * lseek reopens a closed one that dup saw.
 */
@Implements(Os::class)
class ShadowOsDescriptors {
    companion object {
        private val fdInt = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }
        private val fdClosed = FileDescriptor::class.java.getDeclaredField("closed").apply { isAccessible = true }
        private val paths = WeakHashMap<FileDescriptor, String>()
        private val reopened = mutableListOf<RandomAccessFile>()

        @JvmStatic @Implementation
        fun dup(fd: FileDescriptor): FileDescriptor {
            val path = Files.readSymbolicLink(Paths.get("/proc/self/fd/${fdInt.getInt(fd)}")).toString()
            paths[fd] = path
            return RandomAccessFile(path, "r").fd
        }

        @JvmStatic @Implementation
        fun lseek(fd: FileDescriptor, offset: Long, whence: Int): Long {
            paths[fd]?.takeIf { !fd.valid() }?.let {
                val file = RandomAccessFile(it, "rw").also { f -> reopened += f }
                fdInt.setInt(fd, fdInt.getInt(file.fd))
                fdClosed.setBoolean(fd, false)
            }
            val channel = FileInputStream(fd).channel
            val base = when (whence) { OsConstants.SEEK_SET -> 0L; OsConstants.SEEK_CUR -> channel.position(); else -> channel.size() }
            return (base + offset).also { channel.position(it) }
        }

        @JvmStatic @Implementation
        fun sysconf(name: Int): Long = -1
    }
}
