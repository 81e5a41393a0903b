// Stand-in for the virtual engine's compat helpers, on Android's hidden PackageParser.
package com.lody.virtual.helper.compat

import android.content.pm.PackageParser
import android.os.Build
import java.io.File

object d_2 {
    fun k() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}

object n_2 {
    fun b(file: File) = PackageParser()

    fun h(parser: PackageParser, file: File, flags: Int): PackageParser.Package = parser.parsePackage(file, flags)
}
