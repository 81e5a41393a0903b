/*
 * Package name of the emulator app that the virtual engine installs and launches.
 */
package com.lorrenia.mgps.Util

object EmuConstants {
    const val FC = "com.lorrenia.emu.fc"
}
