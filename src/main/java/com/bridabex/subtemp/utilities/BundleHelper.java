package com.bridabex.subtemp.utilities;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Files made for sharing (reports, logs). Temporary files live in the SBTemp folder of the
 * external cache, where the report screen also keeps report.pdf.
 */
public class BundleHelper {

    private static File tempDirectory(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File directory = new File(cache, "SBTemp");
        directory.mkdirs();
        return directory;
    }

    /**
     * Writes the string as UTF-8 to the file, replacing it. Returns the file's path, or null when
     * it could not be written.
     */
    public static String writeToFile(File file, String content) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
            return file.getAbsolutePath();
        } catch (IOException e) {
            ZYLog.error("Unable to write file " + file.getAbsolutePath(), e);
            return null;
        }
    }

    /**
     * Writes the content to the temporary file name + extension. Returns its path, or null when it
     * could not be written.
     */
    public static String writeTempFile(Context context, String content, String name, String extension) {
        return writeToFile(new File(tempDirectory(context), name + extension), content);
    }

    /**
     * Renames a temporary file. Returns the new path, or null when the file is missing or could not
     * be renamed.
     */
    public static String renameTempFile(Context context, String fileName, String newFileName) {
        File directory = tempDirectory(context);
        File from = new File(directory, fileName);
        File to = new File(directory, newFileName);
        return from.exists() && from.renameTo(to) ? to.getAbsolutePath() : null;
    }
}
