package com.app.baselibrary.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.baselibrary.base.BaseApp

/**
 * Key-value store over the app's SharedPreferences. A value is read with the type of the default
 * given, so a key must always be written and read with the same type.
 */
object SPUtils {

    private const val FILE_NAME = "share_data"

    private fun sp(context: Context = BaseApp.getInstance()): SharedPreferences =
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Stores Strings, Ints, Booleans, Floats and Longs as themselves, anything else as its
     * toString(). A null value removes the key.
     */
    @JvmStatic
    fun setParam(key: String, value: Any?) {
        val editor = sp().edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun getParam(key: String, defaultObject: Any): Any {
        val sp = sp()
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject) ?: defaultObject
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> sp.getString(key, defaultObject.toString()) ?: defaultObject
        }
    }

    /**
     * Removes every stored value.
     */
    @JvmStatic
    fun clear(context: Context) {
        sp(context).edit().clear().apply()
    }
}
