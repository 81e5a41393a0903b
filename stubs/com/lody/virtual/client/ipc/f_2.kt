// Stand-in for the virtual engine's activity manager: the host starts what it starts.
package com.lody.virtual.client.ipc

import android.content.Intent
import com.lody.virtual.client.core.VirtualCore

object f_2 {
    val inactive = mutableMapOf<String, Boolean>()

    fun i() = this

    fun X(pkg: String, inactive: Boolean, userId: Int) = this.inactive.put(pkg, inactive)

    fun startActivity(intent: Intent, userId: Int) {
        VirtualCore.get().running.add(intent.`package`!!)
        VirtualCore.get().getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
