/*
 * Starts the emulator app inside the virtual engine. It takes the engine's launch intent for that
 * package, adds the ROM path and a net-battle flag as extras, and starts it for user 0.
 */
package com.lorrenia.mgps.Util

import android.app.Activity
import android.content.Context
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.f_2

object EmuLaunchHelper {
    fun getInstance(context: Context) = this

    fun launchGame(activity: Activity, meta: StartGameMeta, netBattle: Boolean = false) {
        val intent = VirtualCore.get().getLaunchIntent(EmuConstants.FC, 0)
        f_2.i().startActivity(intent.putExtra("romPath", meta.romPath).putExtra("netBattle", netBattle), 0)
    }

    fun launchNetBattleGame(activity: Activity, meta: StartGameMeta) = launchGame(activity, meta, true)
}
