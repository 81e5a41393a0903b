/*
 * Starts the virtual engine with the base context as soon as it is attached, before onCreate.
 */
package com.lorrenia.mgps

import android.app.Application
import android.content.Context
import com.lody.virtual.client.core.VirtualCore

class MgpsApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        VirtualCore.get().startup(base)
    }
}
