// Stand-in for the virtual engine's extension side: it logs a command, keeps the last.
package com.lody.virtual.server.extension

import android.os.Bundle
import android.util.Log

object e_2 {
    var last: Bundle? = null

    fun s(bundle: Bundle) {
        Log.i("e_2", bundle.toString())
        last = bundle
    }
}
