/*
 * Runs the ROM loading screen under Robolectric and checks what it leaves behind: the emulator
 * core copied from the arc.boot asset, the emulator installed in the virtual engine, and a launch
 * intent that points at a copied ROM. StartGame is a manual run steered by system properties, and
 * it only prints.
 */
package com.lorrenia.mgps.activity

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import android.widget.TextView
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.os.c_2
import com.lody.virtual.server.extension.e_2
import com.lorrenia.mgps.Util.EmuConstants.FC
import com.lorrenia.mgps.va.utils.VaRomUtils
import com.wufan.test201802122078927.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Meta is passed as the meta extra, and netBattle is passed as an Int. The function returns once
 * an empty task has run on the executor within 10 seconds and the main looper has run whatever is
 * due within 2 seconds.
 */
fun startScreen(meta: String?, netBattle: Int = 0): EmuLoadingActivity {
    val intent = Intent().putExtra("meta", meta).putExtra("netBattle", netBattle)
    val activity = Robolectric.buildActivity(EmuLoadingActivity::class.java, intent).setup().get()
    activity.executor.submit {}.get(10, TimeUnit.SECONDS)
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    return activity
}

@RunWith(RobolectricTestRunner::class)
class StartGame {
    @Test
    fun start() {
        // Meta comes from a system property, and netBattle comes from one too, defaulting to 0.
        val activity = startScreen(System.getProperty("meta"), Integer.getInteger("netBattle", 0))
        val launched = shadowOf(activity.application).nextStartedActivity
        val status = activity.findViewById<TextView>(R.id.tv_launch_status).text
        println("status: $status\nlaunched: $launched ${launched?.extras}\nfinished: ${activity.isFinishing}")
    }
}

@RunWith(RobolectricTestRunner::class)
class EmuLoadingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fake ROM whose text, rom, is later read back from the copy handed to the emulator.
     */
    private val rom = File(app.cacheDir, "game.nes").apply { writeText("rom") }
    private val romMeta = """{"romPath":"${rom.path}"}"""
    /**
     * Where the core is expected after a run; its bytes must equal the arc.boot asset.
     */
    private val arc = File(c_2.P(), "com.wufan.test201802122078927_12_1.0_arc.apk")
    private val arcBoot = app.assets.open("arc.boot").readBytes()

    /**
     * Pops the next started activity from the queue, so each launch is seen once, and null comes
     * back when there is none.
     */
    private fun launched() = shadowOf(app).nextStartedActivity

    @Test
    fun showsLoading() {
        val activity = startScreen("{}")
        assertEquals(app.getString(R.string.loading_preparing_files), activity.findViewById<TextView>(R.id.tv_launch_status).text)
        assertTrue((activity.findViewById<ImageView>(R.id.iv_loading).drawable as AnimationDrawable).isRunning)
    }

    @Test
    fun startsGame() {
        assertTrue(startScreen(romMeta).isFinishing)
        assertArrayEquals(arcBoot, arc.readBytes())
        assertTrue(VirtualCore.get().Q(FC))
        val intent = launched()
        assertEquals(FC, intent.`package`)
        // The path passed on is the copy in virtual storage, not the cached original.
        assertEquals(VaRomUtils.convertRomPath(rom.path), intent.getStringExtra("romPath"))
        assertEquals("rom", File(intent.getStringExtra("romPath")!!).readText())
    }

    @Test
    fun startsNetBattleGame() {
        startScreen(romMeta, 1)
        // The Int 1 given to the screen must arrive as the boolean true.
        assertTrue(launched().getBooleanExtra("netBattle", false))
    }

    @Test
    fun closesWithoutRomPath() {
        // Both an empty romPath and a missing one must end the screen before the core folder
        // exists or anything launches.
        for (meta in listOf("""{"romPath":""}""", "{}")) {
            assertTrue(startScreen(meta).isFinishing)
            assertFalse(c_2.P().exists())
            assertNull(launched())
        }
    }

    @Test
    fun deletesCoresOfOtherVersions() {
        startScreen(romMeta)
        var version = 0
        // Adds versions 1, 2 and onward of the same core until another name is listed last.
        while (c_2.P().list()!!.last() == arc.name) {
            File(c_2.P(), arc.name.replace("_12_", "_${++version}_")).createNewFile()
        }
        // A core of another package, which the second run must keep.
        File(c_2.P(), "other.app_1_arc.apk").createNewFile()
        startScreen(romMeta)
        assertEquals(listOf(arc.name, "other.app_1_arc.apk"), c_2.P().list()!!.sorted())
    }

    @Test
    fun replacesBrokenCore() {
        val installed = c_2.b0(FC)
        for (file in listOf(arc, installed)) file.apply { parentFile!!.mkdirs() }.writeText("broken")
        // Cleared so that only this run's command is checked.
        e_2.last = null
        startScreen(romMeta)
        assertArrayEquals(arcBoot, installed.readBytes())
        val bundle = e_2.last!!
        assertEquals(FC, bundle.getString("packageName"))
        // The command must carry the modification time of the replaced APK.
        assertEquals(installed.lastModified(), bundle.getLong("lastModified"))
    }

    @Test
    fun leavingShutsWorkerDown() {
        val controller = Robolectric.buildActivity(EmuLoadingActivity::class.java, Intent().putExtra("meta", "{}"))
        assertTrue(controller.setup().destroy().get().executor.isShutdown)
    }
}
