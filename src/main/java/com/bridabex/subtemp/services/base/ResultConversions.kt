package com.bridabex.subtemp.services.base

import com.google.gson.Gson
import org.json.JSONObject

/**
 * Reads the result object into an instance of the given class; a result that doesn't fit becomes
 * the parsing error.
 */
fun <T> Result<JSONObject, RequestError>.convert(type: Class<T>): Result<T, RequestError> =
    flatMap { json ->
        try {
            Result.Success(Gson().fromJson(json.toString(), type))
        } catch (e: Exception) {
            Result.Failure(RequestError.parsingError())
        }
    }

/**
 * Reads the array under the key of the result object into a list of the given class.
 */
fun <T> Result<JSONObject, RequestError>.convertArray(key: String, type: Class<T>): Result<MutableList<T>, RequestError> =
    flatMap { json ->
        try {
            val array = json.getJSONArray(key)
            val gson = Gson()
            val list = ArrayList<T>()
            for (i in 0 until array.length()) {
                list.add(gson.fromJson(array.get(i).toString(), type))
            }
            Result.Success(list)
        } catch (e: Exception) {
            Result.Failure(RequestError.parsingError())
        }
    }
