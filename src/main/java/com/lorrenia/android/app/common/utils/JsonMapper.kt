/*
 * Reads JSON into objects of a given class through one shared Gson.
 */
package com.lorrenia.android.app.common.utils

import com.google.gson.Gson

object JsonMapper {
    private val gson = Gson()

    fun getInstance() = this

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)
}
