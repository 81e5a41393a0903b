// Stand-in for the virtual engine's folders, under the host's files folder.
package com.lody.virtual.os

import com.lody.virtual.client.core.VirtualCore
import java.io.File

object c_2 {
    private fun root() = File(VirtualCore.get().getContext().filesDir, "virtual")

    fun P() = File(root(), "arc")

    fun b0(pkg: String) = File(root(), "data/app/$pkg/base.apk")

    fun storage(userId: Int) = File(root(), "storage/$userId")
}
