/*
 * Pairs a settings JSON object with its last-modified date so that both travel together as one
 * result.
 */
package com.bridabex.subtemp.database.manager;

import java.util.Date;

import org.json.JSONObject;

public class SettingsResult {
  public JSONObject json;
  public Date lastModifiedDate;

  public SettingsResult(JSONObject data, Date date) {
    this.json = data;
    this.lastModifiedDate = date;
  }
}
