// Stand-in for the virtual engine's file helpers.
package com.lody.virtual.helper.utils

import android.content.Context
import java.io.File

object l_2 {
    fun p(file: File) = file.parentFile!!.mkdirs()

    fun i(context: Context, asset: String, file: File) {
        file.writeBytes(context.assets.open(asset).use { it.readBytes() })
    }
}
