/*
 * Backs Kotlin delegated properties with one app-wide preferences file. It picks the typed getter
 * or putter from the runtime type of the default or new value. initContext must run before any
 * property is read or written, because the preferences field is lateinit. Only Int, Long, String
 * and Boolean are handled; other types throw IllegalArgumentException.
 */
package com.privetro.vpn.tools

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托，支持 Int、Long、String、Boolean
 * 未保存过的 String 返回默认值对象本身
 */
class SharedPref<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private lateinit var preferences: SharedPreferences

        fun initContext(context: Context) {
            preferences = context.getSharedPreferences("privetro_vpn", Context.MODE_PRIVATE)
        }

        fun clearPreference(key: String) {
            preferences.edit().remove(key).apply()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(preferences) {
        when (default) {
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type: $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type: $key")
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // later getValue already sees the new value.
        editor.apply()
    }
}
