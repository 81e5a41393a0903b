// Stand-in for the virtual engine's install parameters.
package com.lody.virtual.remote

class VAppInstallerParams(installFlags: Int, mode: Int)
