package com.bridabex.subtemp.utilities

import android.content.Context

import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A text log of one configuration load or update, kept in a file so it can be read or sent after
 * the run. Each line starts with the time and a level. A relative path is taken under the app's
 * cache directory. Every line is also written to ZYLog.
 */
class Log(context: Context, path: String) {

    val file: File = File(path).let { if (it.isAbsolute) it else File(context.externalCacheDir ?: context.cacheDir, path) }

    private var writer: PrintWriter? = null

    private val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    companion object {
        /**
         * A log written to the file at path; the file is started anew.
         */
        @JvmStatic
        fun newWithPath(context: Context, path: String): Log = Log(context, path)
    }

    init {
        file.parentFile?.mkdirs()
        writer = PrintWriter(FileWriter(file, false))
    }

    @Synchronized
    private fun write(level: String, format: String, args: Array<out Any?>) {
        val message = if (args.isEmpty()) format else String.format(format, *args)
        ZYLog.logNoFormat("$level $message")
        writer?.apply {
            println("${timeFormatter.format(Date())} $level $message")
            flush()
        }
    }

    fun log(format: String, vararg args: Any?) = write("LOG", format, args)

    fun info(format: String, vararg args: Any?) = write("INFO", format, args)

    /**
     * The message is written as it is, never as a format pattern.
     */
    fun error(message: String) = write("ERROR", message, emptyArray())

    fun logError(format: String, vararg args: Any?) = write("ERROR", format, args)

    fun logWarning(format: String, vararg args: Any?) = write("WARNING", format, args)

    /**
     * A step of the run, for following where it stopped.
     */
    fun logBreadcrumb(context: Context, format: String, vararg args: Any?) = write("STEP", format, args)

    /**
     * Ends the log; later lines only reach ZYLog.
     */
    @Synchronized
    fun close(context: Context) {
        writer?.close()
        writer = null
    }
}
