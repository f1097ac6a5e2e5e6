package com.garraro.freevpn.secure.util

import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.config.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.zip.ZipFile
import com.garraro.freevpn.secure.model.LocaleDict

/**
 * Texts of the language package: config.json lists the locales, and each <code>.json maps the
 * text keys ("001"...) to the texts of that language.
 */
object LanguageManager {
    private val gson = Gson()
    private var texts: Map<String, String>? = null

    private fun langDir() = File(NEJumperApplication.appContext.filesDir, "lang")

    /** A key without a text in the current language stays as it is. */
    fun translate(key: String): String {
        if (texts == null) AppConfig.LANG?.let { switchLanguage(it) }
        return texts?.get(key) ?: key
    }

    /** Loads the texts of lang, or of the package's first locale when lang has none. */
    fun switchLanguage(lang: String) {
        val file = File(langDir(), "$lang.json").takeIf { it.exists() }
            ?: StorageUtil.getLocaleDict()?.firstOrNull()?.let { File(langDir(), "${it.code}.json") }
        texts = file?.takeIf { it.exists() }?.let {
            gson.fromJson<Map<String, String>>(it.readText(), object : TypeToken<Map<String, String>>() {}.type)
        }
    }

    /** Unpacks the language package and stores its locale list. */
    fun unzipAndReadLangConfig(zipFilePath: String) {
        val dir = langDir().apply { mkdirs() }
        ZipFile(zipFilePath).use { zip ->
            for (entry in zip.entries()) {
                if (entry.isDirectory) continue
                File(dir, File(entry.name).name).outputStream().use { out -> zip.getInputStream(entry).copyTo(out) }
            }
        }
        val config = File(dir, "config.json").readText()
        StorageUtil.saveLocaleDict(gson.fromJson(config, object : TypeToken<List<LocaleDict>>() {}.type))
        texts = null
    }
}
