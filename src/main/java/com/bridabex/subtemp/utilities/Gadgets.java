/*
 * Singleton facade over SharedDateFormatter. Each public method fetches the formatter for the
 * given context and formats a date. The time-string helpers parse a time string before formatting
 * it.
 */
package com.bridabex.subtemp.utilities;

import android.content.Context;

import java.util.Date;

public class Gadgets {

  private static Gadgets sharedInstance = null;

  public static Gadgets sharedGadgets() {
    // Created on the first call and reused afterwards.
    if (Gadgets.sharedInstance == null) {
      Gadgets.sharedInstance = new Gadgets();
    }
    return Gadgets.sharedInstance;
  }

  /**
   * Private helpers, used only by shortTimeStringFromTimeString.
   */
  private Date parseTimeString(Context context, String timeString){
      return SharedDateFormatter.parseTimeString(context, timeString);
  }

  private String shortTimeFormatter(Context context, Date value) {
      return SharedDateFormatter.shortTimeFormatter(context).format(value);
  }

  public String mediumDateTimeFormatter(Context context, Date value) {
      return SharedDateFormatter.mediumDateTimeFormatter(context).format(value);
  }

  public String shortDateTimeFormatter(Context context, Date value) {
      return SharedDateFormatter.shortDateTimeFormatter(context).format(value);
  }

  public String mediumDateFormatter(Context context, Date value) {
      return SharedDateFormatter.mediumDateFormatter(context).format(value);
  }

  public String shortDateFormatter(Context context, Date value) {
      return SharedDateFormatter.shortDateFormatter(context).format(value);
  }

  public String standardDateFormatter(Context context, Date value) {
      return SharedDateFormatter.standardDateFormatter(context).format(value);
  }

  /**
   * Leaves parsing and formatting entirely to SharedDateFormatter.
   */
  public String hhmmTimeFromTimeString(Context context, String timestamp) {
      return SharedDateFormatter.hhmmTimeFromTimeString(context, timestamp);
  }
  /**
   * Returns null for a null or empty string, or when parsing yields no date; otherwise returns the
   * parsed time in the short time format.
   */
  public String shortTimeStringFromTimeString(Context context, String timestamp) {
      if (timestamp != null && timestamp.length() > 0) {
          Date date = parseTimeString(context, timestamp);
          if (date != null) {
              return shortTimeFormatter(context, date);
          }
      }
      return null;
  }
}
