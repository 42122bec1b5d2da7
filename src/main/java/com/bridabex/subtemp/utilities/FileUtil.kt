package com.bridabex.subtemp.utilities

import android.content.Context

import java.io.File

/**
 * Files the app writes for export, in its external cache (its internal cache when there is no
 * external storage).
 */
class FileUtil(private val context: Context) {

    /**
     * The export file of that name; it is not created here.
     */
    fun getFile(fileName: String): File = File(context.externalCacheDir ?: context.cacheDir, fileName)
}
