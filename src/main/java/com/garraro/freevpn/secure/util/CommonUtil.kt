package com.garraro.freevpn.secure.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

object CommonUtil {
    /** Decodes an image of the assets, e.g. "flags/us.png"; null when there is none. */
    fun loadImageFromAssets(context: Context, path: String): Bitmap? = try {
        context.assets.open(path).use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        null
    }
}
