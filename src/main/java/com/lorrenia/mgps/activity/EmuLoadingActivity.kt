/*
 * Shows a loading animation, then runs startGame on a single background thread. startGame reads
 * launch data parsed lazily from the intent extras and stages an archive APK whose name is built
 * from the app's package, version code and version name. It then prepares the ROM through
 * VaRomUtils and starts the game through EmuLaunchHelper. The activity finishes itself two seconds
 * later, and onDestroy stops the executor.
 */
package com.lorrenia.mgps.activity

import android.content.pm.PackageManager
import android.content.pm.PackageParser
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.lorrenia.android.app.common.utils.JsonMapper
import com.lorrenia.mgps.Util.EmuConstants
import com.lorrenia.mgps.Util.EmuLaunchHelper
import com.lorrenia.mgps.Util.StartGameMeta
import com.lorrenia.mgps.va.utils.VaRomUtils
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.f_2
import com.lody.virtual.helper.compat.d_2
import com.lody.virtual.helper.compat.n_2
import com.lody.virtual.helper.utils.l_2
import com.lody.virtual.os.c_2
import com.lody.virtual.remote.VAppInstallerParams
import com.lody.virtual.server.extension.e_2
import com.wufan.test201802122078927.R

import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

class EmuLoadingActivity : AppCompatActivity() {
    /**
     * Parsed from the "meta" JSON extra on first access, which happens on the executor thread
     * inside startGame.
     */
    val meta by lazy {
        JsonMapper.getInstance().fromJson(intent.getStringExtra("meta"), StartGameMeta::class.java)
    }
    /**
     * Defaults to 0 when the extra is absent, which selects the normal launch path.
     */
    val netBattle by lazy { intent.getIntExtra("netBattle", 0) }

    /**
     * One worker thread, so startGame runs off the UI thread and at most one task runs at a time.
     */
    val executor = Executors.newFixedThreadPool(1)

    /**
     * Built during activity construction on the main thread, so it posts to the main looper.
     */
    private val handler = Handler()
    /**
     * 释放VA核心文件
     */
    private fun prepareArchive() {
        val core = VirtualCore.get()
        val context = core.getContext()

        val arcBaseAPK = context.packageName
        val packageName = EmuConstants.FC
        var arcAPK = arcBaseAPK

        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)

            packageInfo?.let {
                val versionSuffix = String.format("_%d_%s", it.versionCode, it.versionName)
                arcAPK = "$arcBaseAPK$versionSuffix"
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        arcAPK = "${arcAPK}_arc.apk"
        val arcBootApk = File(c_2.P(), arcAPK)
        val files = c_2.P().listFiles()
        if (files != null) {
            for (file in files) {
                if (file.name.endsWith("_arc.apk")) {
                    if (file.name == arcBootApk.name) {
                        try {
                            val parser = n_2.b(file)
                            if (d_2.k()) {
                                parser.setCallback(PackageParser.CallbackImpl(VirtualCore.A()))
                            }

                            val parsedPackage = n_2.h(parser, file, 0)
                            // The current archive is deleted when Q(packageName) is true and the
                            // version code from u(...).h(0) differs from the parsed file's
                            // mVersionCode. A parse failure also deletes it, so the copy step
                            // below writes it again.
                            if (VirtualCore.get().Q(packageName)
                                && VirtualCore.get().u(packageName, 0).h(0).versionCode != parsedPackage.mVersionCode
                            ) {
                                file.delete()
                            }

                        } catch (e: Throwable) {
                            e.printStackTrace()
                            file.delete()
                        }

                        // Skips the prefix check, so the cleanup below never removes the current
                        // archive.
                        continue
                    }

                    // 删除本应用其他版本遗留的文件
                    val name = file.name
                    // Compares the text before the first underscore with the package name, so
                    // other versions' archives of this app are deleted.
                    if (name.substring(0, name.indexOf("_")) == context.packageName) {
                        file.delete()
                    }
                }
            }
        }


        // Forces the install step after a fresh copy, even if the package is already present.
        var copied = false

        try {
            // 如果文件不存在或为空，先拷贝
            if (!arcBootApk.exists() || arcBootApk.length() == 0L) {
                l_2.p(arcBootApk)
                l_2.i(VirtualCore.get().getContext(), "arc.boot", arcBootApk)
                copied = true
            }

            if (!VirtualCore.get().Q(packageName) || copied) {
                // 如果没有安装，则安装一下；如果刚拷贝过，则也安装一下
                val params = VAppInstallerParams(2, 1)
                if (arcBootApk.exists()) {
                    VirtualCore.get().O(Uri.fromFile(arcBootApk), params)
                }
                // The bundle reports the lastModified time of the file returned by c_2.b0 for the
                // package.
                if (VirtualCore.get().e0(packageName)) {
                    val bootApkFile = c_2.b0(packageName)

                    val bundle = Bundle()
                    bundle.putString("action", "updateArcBase")
                    bundle.putString("packageName", packageName)
                    bundle.putLong("lastModified", bootApkFile.lastModified())
                    e_2.s(bundle)


                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun startGame(){
        var romPath = meta.romPath
        // A null or empty ROM path closes the screen without any preparation.
        if (romPath == null || romPath.isEmpty()) {
            this@EmuLoadingActivity.finish()
            return
        }
        // The archive is staged before the ROM is prepared and the game is launched.
        prepareArchive()

        VaRomUtils.prepareRom(romPath)
        VirtualCore.get()
            .k0(EmuConstants.FC, 0)

        f_2.i().X(EmuConstants.FC, false, 0)

        // When Y() is false, meta carries the converted path into the launcher instead of the
        // original.
        if (!VirtualCore.get().Y()) {
            meta.romPath = VaRomUtils.convertRomPath(romPath)
        }


        if (netBattle == 1) {
            EmuLaunchHelper.getInstance(this)
                .launchNetBattleGame(this, meta)
        } else {
            EmuLaunchHelper.getInstance(this)
                .launchGame(this, meta)
        }

        // Closes the loading screen two seconds after the launch call returns.
        handler.postDelayed(
                {
                    // The callback already runs on the main looper, so runOnUiThread calls finish
                    // directly.
                    runOnUiThread {
                        this@EmuLoadingActivity.finish()
                    }
                },
                2000
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emu_loading)

        val ivLoading = findViewById<ImageView>(R.id.iv_loading)

        val tvStatus = findViewById<TextView>(R.id.tv_launch_status)
        tvStatus.text = getString(R.string.loading_preparing_files)
        // The cast requires iv_loading's drawable to be an AnimationDrawable. Any other drawable
        // throws ClassCastException.
        val aniDr = ivLoading.drawable as AnimationDrawable
        aniDr.start()


        executor.submit(Runnable {
            startGame()
        })


    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts startGame if it is still running and drops it if it is still
        // queued.
        if (!executor.isShutdown) {
            executor.shutdownNow()
        }
    }
}
