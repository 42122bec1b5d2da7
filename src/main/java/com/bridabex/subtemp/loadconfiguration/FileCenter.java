/*
 * Manages files under the app cache directory: generic byte and string writes, and a "Logs"
 * subdirectory of log files. Log listing goes through logFiles, which first deletes any .zip
 * archives. loadLogFiles snapshots name, path and modification time, and setMaxNumberOfLogFiles
 * uses those snapshots to prune the oldest files. logsFilePathWithDate creates the log directory
 * on demand and picks one file per day.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.utilities.BundleHelper;
import com.bridabex.subtemp.utilities.ZYLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileCenter {
  public static final String SILogsCacheDirectory = "Logs";

  private String cacheDirectoryPath() {
    return cacheDirectoryPathWithPath(null);
  }

  /**
   * Maps "Logs" to <cacheDir>/Logs; File resolves the leading slash relative to the parent. null
   * gives the cache directory itself.
   */
  private String cacheDirectoryPathWithPath(String subDirectory) {
    File file;
    if (subDirectory != null) {
      file = new File(SubWayApplication.getAppContext().getCacheDir(), String.format("/%s", subDirectory));
    } else {
      file = new File(SubWayApplication.getAppContext().getCacheDir(), "");
    }

    return file.getAbsolutePath();
  }

  /**
   * True if a directory is already there or mkdirs creates it; a plain file at the path makes
   * mkdirs fail and yields false.
   */
  private boolean checkDirExists(String path) {
    File file = new File(path);
    boolean success = file.exists() && file.isDirectory();
    if (!success) {
      success = file.mkdirs();
    }

    return success;
  }

  /**
   * Reads with the platform default charset and ends each line with "\n", so "\r\n" endings become
   * "\n", a non-empty result always ends in a newline, and an empty stream gives "".
   */
  private static String convertStreamToString(InputStream is) throws Exception {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    String line = null;
    while ((line = reader.readLine()) != null) {
      sb.append(line).append("\n");
    }
    reader.close();
    return sb.toString();
  }

  private static String getStringFromFile(String filePath) throws Exception {
    File fl = new File(filePath);
    FileInputStream fin = new FileInputStream(fl);
    try {
      String ret = convertStreamToString(fin);
      return ret;
    } finally {
      //Make sure you close all streams.
      fin.close();
    }
  }

  /**
   * null when the path is missing or not a directory, so callers must null-check.
   */
  private File[] listFilesWithPath(String path) {
    File file = new File(path);

    if (file.exists() && file.isDirectory()) {
      return file.listFiles();
    }

    return null;
  }

  /**
   * True when nothing exists to delete; false only when a delete fails.
   */
  private boolean removeItemIfExistsAtPath(String path) {
    boolean success = true;
    File file = new File(path);

    if (file.exists()) {
      success = file.delete();
    }

    return success;
  }

  /**
   * Produces 14 digits with no separators, year first, so the strings sort in time order.
   */
  public static String timestampStringFromDate(Date date) {
    return DateFormat.format("yyyyMMddkkmmss", date).toString();
  }

  /**
   * FileOutputStream truncates any existing file; an IOException is printed and reported as false.
   */
  private boolean writeToFile(String path, byte[] data) {
    File file = new File(path);

    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
      bos.write(data);
      bos.flush();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }

    return false;
  }

  public String cacheDirectoryPathWithError() {
    String directory = cacheDirectoryPath();

    if (checkDirExists(directory)) {
      return directory;
    }

    return null;
  }

  /**
   * Matches ".zip" case-insensitively by lowercasing with Locale.US; individual delete failures
   * and any exception are ignored.
   */
  void clearZippedLogs() {
    File logDirectory = new File(cacheDirectoryPathWithPath(SILogsCacheDirectory));

    try {
      if (!logDirectory.exists()) {
        return;
      }

      FilenameFilter filenameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return name.toLowerCase(Locale.US).endsWith(".zip");
        }
      };

      File[] files = logDirectory.listFiles(filenameFilter);

      if (null == files) {
        return;
      }

      for (File file : files) {
        file.delete();
      }
    } catch (Exception e) {
      // cleanup is best effort
    }

  }

  /**
   * Returns an empty list, never null, when the log directory is missing.
   */
  public List<SIFile> loadLogFiles() {
    List<SIFile> files = new ArrayList<>();
    File[] logFiles = logFiles();

    if (logFiles != null) {
      for (File logFile : logFiles) {
        SIFile file = new SIFile();

        file.name = logFile.getName();
        file.fullPath = logFile.getAbsolutePath();
        file.lastModified = logFile.lastModified();
        files.add(file);
      }
    }

    return files;
  }

  public File[] logFiles() {
    String logDirectory = cacheDirectoryPathWithPath(SILogsCacheDirectory);
    // Side effect: every listing first deletes zipped logs, so .zip files never appear in the
    // results.
    clearZippedLogs();

    File[] files = listFilesWithPath(logDirectory);
    return files;
  }

  /**
   * The day prefix is yyyy-MM-dd and the new-file name adds " kk-mm". With no same-day file, a
   * time of 09:05 gives a name ending " 09-05.log"; kk is hour 1–24, so midnight prints as 24.
   */
  public String logsFilePathWithDate(Date date) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
    simpleDateFormat.applyPattern("yyyy-MM-dd kk-mm");
    String logDirectory = cacheDirectoryPathWithPath(SILogsCacheDirectory);

    File logFilesDirectory = new File(logDirectory);
    if (!logFilesDirectory.exists() || !logFilesDirectory.isDirectory()) {
      logFilesDirectory.mkdirs();
    }

    // reuse an existing log file from the same day if there is one
    SimpleDateFormat sdf = new SimpleDateFormat();
    sdf.applyPattern("yyyy-MM-dd");
    String fileName = sdf.format(date);
    // If several files match, which one is reused depends on listFiles order. If the directory
    // could not be created, listFiles returns null and a new name is used.
    File[] files = logFilesDirectory.listFiles(file -> file.getName().startsWith(fileName));

    if (files != null && files.length > 0) {
      return String.format("%s/%s", logDirectory, files[0].getName());
    } else {
      return String.format("%s/%s.log", logDirectory, simpleDateFormat.format(date));
    }
  }

  /**
   * error is an out-parameter of length at least 1, untouched on success; on failure the method
   * returns null and error[0] gets code 1 with the exception message or the string resource
   * fallback.
   */
  public String readFile(Activity activity, String path, com.bridabex.subtemp.utilities.Error[] error) {
    String str = null;

    try {
      str = getStringFromFile(path);
    } catch (Exception e) {
      ZYLog.log("Unable to load log file: %s", path);
      error[0] = new com.bridabex.subtemp.utilities.Error(1, (e.getLocalizedMessage() != null ? e.getLocalizedMessage() : activity.getString(R.string.unable_to_load_log_file)));
    }

    return str;
  }

  public void removeAllLogFiles() {
    // A limit of 0 makes every remaining listed log a removal candidate.
    setMaxNumberOfLogFiles(0);
  }

  /**
   * First, any log whose name starts with "CB" is deleted regardless of the limit. The list is
   * then reloaded and the oldest files, by modification time, are removed down to number. number
   * should be zero or more.
   */
  public void setMaxNumberOfLogFiles(int number) {
    for (SIFile file : loadLogFiles()) {
      if (file.name.startsWith("CB")) {
        File checkFile = new File(file.fullPath);

        if (checkFile.exists() && checkFile.delete()) {
          ZYLog.log("File deleted: " + file.name);
        }
      }
    }

    List<SIFile> files = loadLogFiles();

    if (files.size() > number) {
      Collections.sort(files, new Comparator<SIFile>() {
        @Override
        public int compare(SIFile f1, SIFile f2) {
          return Long.compare(f1.lastModified, f2.lastModified);
        }
      });

      // Example: 7 files with number 5 gives 2, so indices 0 and 1 of the ascending sort, the two
      // oldest, are removed.
      int maxFilesToRemove = files.size() - number;
      for (int i = 0; i < maxFilesToRemove; i++) {
        SIFile fileToRemove = files.get(i);
        ZYLog.log("Removing file %s, last modified date: %s", fileToRemove.name, (new Date(fileToRemove.lastModified).toString()));
        File checkFile = new File(fileToRemove.fullPath);

        if (checkFile.exists()) {
          checkFile.delete();
        }
      }
    }
  }

  /**
   * Returns null when the cache directory can't be created, data is null, the pre-delete fails or
   * the write fails. Without overwrite, an existing file is still truncated by writeToFile;
   * overwrite only adds a prior delete.
   */
  public String writeData(byte[] data, String fileName, boolean overwrite, boolean logError) {
    String path = cacheDirectoryPathWithError();
    String fullPath = null;
    boolean success = false;

    if (path != null && data != null) {
      fullPath = path + '/' + fileName;

      if (overwrite) {
        if (!removeItemIfExistsAtPath(fullPath)) {
          return null;
        }
      }

      success = writeToFile(fullPath, data);
    }

    if (!success) {
      return null;
    }

    return fullPath;
  }

  /**
   * Unlike writeData, this does not create the cache directory first; a null or empty result from
   * BundleHelper becomes null.
   */
  public String writeStringToCacheFileName(String aString, String fileName) {
    String pathToFile = cacheDirectoryPath();

    if (pathToFile != null) {
      pathToFile = pathToFile.concat(String.format("/%s", fileName));
      String returnedFile = BundleHelper.writeToFile(new File(pathToFile), aString);

      if (TextUtils.isEmpty(returnedFile)) {
        return null;
      }

      return returnedFile;
    }

    return null;
  }

  /**
   * lastModified is File.lastModified milliseconds, 0 when unknown; it is the sort key for
   * pruning.
   */
  public static class SIFile {
    public String name;
    public String fullPath;
    public long lastModified;
  }
}
