/*
 * Carries the path of the ROM file to launch; it is null until set.
 */
package com.lorrenia.mgps.Util

class StartGameMeta {
    var romPath: String? = null
}
