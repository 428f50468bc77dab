/*
 * Small file tasks on java.io.File: finding the cache folder, deleting recursively, and copying a
 * stream into a file.
 */
package com.beldenex.tv.utils

import android.content.Context
import java.io.File
import java.io.InputStream

object FileHelpers {

    /** The app's own cache folder in internal storage. */
    @JvmStatic
    fun getInternalCacheDir(context: Context): File = context.cacheDir

    /** Deletes a file or a whole folder. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()

    @JvmStatic
    fun delete(path: String): Boolean = delete(File(path))

    /** Writes the whole stream to target, making its folder first. */
    @JvmStatic
    fun streamToFile(input: InputStream, target: File) {
        // An existing target is overwritten. Only the output stream is closed here, so the caller
        // must close input.
        target.parentFile?.mkdirs()
        target.outputStream().use { input.copyTo(it) }
    }
}
