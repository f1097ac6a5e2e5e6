/*
 * Keeps the app's user, token, API, lines, connection config, mode and locale data in one private
 * SharedPreferences file, with most objects stored as Gson JSON strings. Each save overwrites its
 * key, and each getter reads and parses it again on every call. Clearing works at three levels:
 * the whole file, a hard logout over a fixed key list, or the token alone. The JvmName-annotated
 * properties at the end only forward to the getters.
 */
package com.garraro.freevpn.secure.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.config.LineMode
import com.garraro.freevpn.secure.model.Api
import com.garraro.freevpn.secure.model.ConnectConfig
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.model.Locale
import com.garraro.freevpn.secure.model.LocaleDict
import com.garraro.freevpn.secure.model.User
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object StorageUtil {
    private const val PREFS_NAME = "nejump_prefs"
    private const val KEY_USER = "user_info"
    private const val KEY_TOKEN = "user_token"
    private const val KEY_API = "api_info"
    private const val KEY_LINE = "line_info"
    private const val KEY_ALLLINE = "lines_info"
    private const val KEY_CUSTOMLINE = "custom_lines_info"
    private const val KEY_CONFIG = "line_config"
    private const val KEY_MODE = "user_mode"
    private const val KEY_LOCALE = "locale_info"
    private const val KEY_LANGUAGE = "language_info"
    private const val KEY_CUSTOM_LOCALE = "custom_locale_info"

    /**
     * This is created when the object is first touched, so NEJumperApplication.appContext must
     * already be set by then. MODE_PRIVATE keeps the file readable only by this app.
     */
    private val prefs: SharedPreferences =
        NEJumperApplication.appContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * One Gson instance serves all save and get methods below.
     */
    private val gson = Gson()

    // 用户信息
    fun saveUser(user: User) {
        // The core-ktx edit block applies by default: the value is visible to later reads at once
        // and is written to disk in the background.
        prefs.edit {
            putString(KEY_USER, gson.toJson(user))
        }
    }

    /**
     * Returns null both when the key was never saved and when the stored JSON cannot be parsed
     * into User. The exception is only printed.
     */
    fun getUser(): User? {
        val json = prefs.getString(KEY_USER, null)
        return json?.let {
            try {
                gson.fromJson(it, User::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    // 密钥信息
    fun saveApi(api: Api) {
        prefs.edit {
            putString(KEY_API, gson.toJson(api))
        }
    }

    fun getApi(): Api? {
        val json = prefs.getString(KEY_API, null)
        return json?.let {
            try {
                gson.fromJson(it, Api::class.java)
            } catch (e: Exception) {e.printStackTrace(); null}
        }
    }

    // Token存储
    fun saveToken(token: String) {
        prefs.edit {
            putString(KEY_TOKEN, token)
        }
    }

    /**
     * The token is stored as a raw string, not JSON.
     */
    fun getToken(): String? {
        return prefs.getString(KEY_TOKEN, null)
    }

    /**
     * Removes every key in the file, including KEY_CUSTOM_LOCALE, which neither branch of
     * clearUserData touches.
     */
    fun clearAll() {
        prefs.edit {
            clear() // 清除所有键值对
        }
    }

    /**
     * Soft logout removes only the token, so isLoggedIn turns false while getUser and the cached
     * lines still return old data. Hard logout removes ten keys but keeps the custom locale.
     */
    fun clearUserData(hardLogout: Boolean = false) {
        if (hardLogout) {
            // 彻底清除所有与用户相关的数据（包含缓存的线路/密钥等）
            prefs.edit {
                remove(KEY_USER)
                remove(KEY_TOKEN)
                remove(KEY_API)
                remove(KEY_LINE)
                remove(KEY_ALLLINE)
                remove(KEY_CUSTOMLINE)
                remove(KEY_CONFIG)
                remove(KEY_MODE)
                remove(KEY_LOCALE)
                remove(KEY_LANGUAGE)
            }
        } else {
            // 仅删除Token，保留其他数据
            prefs.edit {
                remove(KEY_TOKEN)
            }
        }
    }

    fun saveCurrentConfig(config: ConnectConfig) {
        prefs.edit {
            putString(KEY_CONFIG, gson.toJson(config))
        }
    }

    fun getCurrentConfig(): ConnectConfig? {
        val json = prefs.getString(KEY_CONFIG, null)
        return json?.let {
            try {
                gson.fromJson(it, ConnectConfig::class.java)
            } catch (e: Exception) {e.printStackTrace(); null}
        }
    }
    /**
     * Returns 0 when no mode was saved. The stored value is LineMode.value, so callers compare it
     * against those Int values.
     */
    fun getUserMode(): Int = prefs.getInt(KEY_MODE, 0)

    fun saveUserMode(mode: LineMode) {
        prefs.edit {
            putInt(KEY_MODE, mode.value)
        }
    }

    fun saveLocaleDict(language: List<LocaleDict>) {
        prefs.edit { putString(KEY_LANGUAGE, gson.toJson(language)) }
    }

    fun getLocaleDict(): List<LocaleDict>? {
        // Unlike the other getters, this parse is not wrapped in try, so corrupt JSON throws to
        // the caller.
        val json = prefs.getString(KEY_LANGUAGE, null) ?: return null
        // The anonymous TypeToken keeps the element type, so the list holds LocaleDict objects
        // rather than Gson's generic maps.
        return gson.fromJson(json, object : TypeToken<List<LocaleDict>>() {}.type)
    }

    fun saveLocale(locale: Locale) {
        prefs.edit { putString(KEY_LOCALE, gson.toJson(locale)) }
    }

    fun getLocale(): Locale? {
        val json = prefs.getString(KEY_LOCALE, null)
        return json?.let{
            try{
                gson.fromJson<Locale>(it,object : TypeToken<Locale>() {}.type)}
            catch (e:Exception){
            e.printStackTrace()
            null
        }
        }
    }
    fun saveCustomLocale(locale: LocaleDict) {
        prefs.edit {
            putString(KEY_CUSTOM_LOCALE,gson.toJson(locale))
        }
    }
    fun getCustomLocale(): LocaleDict? {
        val json = prefs.getString(KEY_CUSTOM_LOCALE, null)
        return json?.let {
            try {
                gson.fromJson(it, LocaleDict::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
    /**
     * Replaces the whole stored list; nothing is merged with earlier entries.
     */
    fun saveLines(lines:List<Line>) {
        prefs.edit {
            putString(KEY_ALLLINE,gson.toJson(lines))}
    }
    fun getLines(): List<Line>? {
        val json = prefs.getString(KEY_ALLLINE, null)
        return json?.let {
            try {
                // The TypeToken is needed for the same reason as in getLocaleDict: it makes Gson
                // build Line elements.
                gson.fromJson<List<Line>>(
                    it,
                    object : TypeToken<List<Line>>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
    /**
     * Only one custom line is kept, and each save overwrites the last.
     */
    fun saveCustomLine(line: Line) {
        prefs.edit {
            putString(KEY_CUSTOMLINE,gson.toJson(line))
        }
    }
    fun getCustomLine(): Line? {
        val json = prefs.getString(KEY_CUSTOMLINE, null)
        return json?.let {
            try {
                gson.fromJson(it, Line::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Login state depends only on whether a token exists, not on whether it is valid or a user is
     * stored.
     */
    fun isLoggedIn(): Boolean = getToken() != null

    // Read as properties by ProfileFragment, SplashActivity and PromotionRequest
    @get:JvmName("user") val user: User? get() = getUser()
    /**
     * Each read parses the JSON again and returns a new object, so changing it does not persist
     * without the matching save call.
     */
    @get:JvmName("api") val api: Api? get() = getApi()
    @get:JvmName("locale") val locale: Locale? get() = getLocale()
    @get:JvmName("token") val token: String? get() = getToken()
}
