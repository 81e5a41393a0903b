/*
 * Copies a ROM into user 0's virtual storage under roms/, keeping its file name, and reports that
 * copy's path.
 */
package com.lorrenia.mgps.va.utils

import com.lody.virtual.os.c_2

import java.io.File

object VaRomUtils {
    private fun romCopy(romPath: String) = File(c_2.storage(0), "roms/" + File(romPath).name)

    fun prepareRom(romPath: String) {
        File(romPath).copyTo(romCopy(romPath), true)
    }

    fun convertRomPath(romPath: String): String = romCopy(romPath).path
}
