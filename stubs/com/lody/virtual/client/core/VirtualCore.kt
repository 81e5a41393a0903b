// Stand-in for the virtual engine's core: it installs APKs (into c_2) and runs none.
package com.lody.virtual.client.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lody.virtual.helper.compat.n_2
import com.lody.virtual.os.c_2
import com.lody.virtual.remote.VAppInstallerParams
import java.io.File

object VirtualCore {
    private lateinit var context: Context
    val running = mutableSetOf<String>()

    fun get() = this

    fun startup(context: Context) {
        this.context = context
    }

    fun getContext() = context

    fun A() = context.packageManager

    fun Q(pkg: String) = c_2.b0(pkg).exists()

    fun u(pkg: String, flags: Int) = InstalledAppInfo(c_2.b0(pkg))

    fun O(uri: Uri, params: VAppInstallerParams) {
        val apk = File(uri.path!!)
        apk.copyTo(c_2.b0(n_2.h(n_2.b(apk), apk, 0).packageName), true)
    }

    fun e0(pkg: String) = Q(pkg)

    fun k0(pkg: String, userId: Int) = running.remove(pkg)

    fun Y() = false

    /**
     * Only sets the package on a main intent, unlike VirtualApp, which resolves the launcher
     * activity through its package manager.
     */
    fun getLaunchIntent(pkg: String, userId: Int) = Intent(Intent.ACTION_MAIN).setPackage(pkg)
}

class InstalledAppInfo(private val apk: File) {
    fun h(userId: Int) = VirtualCore.A().getPackageArchiveInfo(apk.path, 0)!!
}
