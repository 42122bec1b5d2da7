/*
 * Contract for reading a JSON string into one object or a list through a caller-supplied Gson.
 */
package com.bridabex.subtemp.settings.notifications.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public interface GSONDeserializer<T> {
  T deserialize(String jsonString, Class<T> objectClass, Gson gson) throws JsonSyntaxException;

  List<T> deserializeArray(String jsonString, Class<T[]> objectClass, Gson gson) throws JsonSyntaxException;
}
