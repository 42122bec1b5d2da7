/*
 * Delegates to the caller's Gson and turns array results into a growable list.
 */
package com.bridabex.subtemp.settings.notifications.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GSONDeserializerImpl<T> implements GSONDeserializer<T> {

  @Override
  public T deserialize(final String jsonString, final Class<T> objectClass, Gson gson) throws JsonSyntaxException {
    return gson.fromJson(jsonString, objectClass);
  }

  @Override
  public List<T> deserializeArray(final String jsonString, final Class<T[]> objectClass, Gson gson) throws JsonSyntaxException {
    final T[] arr = gson.fromJson(jsonString, objectClass);
    // Gson yields null for empty or null input, so that case is raised as a syntax error instead
    // of being returned.
    if (arr == null) {
      throw new JsonSyntaxException("Expected a JSON array but found empty or null input");
    }
    // Copying into an ArrayList makes the result resizable, which Arrays.asList alone is not.
    final List<T> list = new ArrayList<>(Arrays.asList(arr));
    return list;
  }
}
