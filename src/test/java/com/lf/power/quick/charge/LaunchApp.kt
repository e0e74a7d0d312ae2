/*
 * Launches whichever activity the manifest declares for the launcher intent and lets it settle for
 * 500 ms of looper time. It prints the activity's view tree and, if a dialog is showing, that tree
 * too. Then it saves one PNG of the screen with the dialog drawn on top. dump walks each tree
 * depth first.
 */
package com.lf.power.quick.charge

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lf.stub.server.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app the way the launcher does, with Robolectric as its host: the local stand-in servers
 * run on 127.0.0.1 and the host settings point at them. It prints what the screen shows and writes
 * target/launch.png. Run: mvn -B test -Dtest=LaunchApp (not part of the test run).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        println("stand-in server: " + StubServer.start())
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if no launcher activity is declared; the class is loaded by name, so no
        // compile-time reference is needed.
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<android.app.Activity>,
            main.setClassName(app, info.name)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        println("== ${info.name}")
        dump(activity.window.decorView, "")
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("== dialog ${dialog.javaClass.name}")
            dump(dialog.window!!.decorView, "")
        }
        val root = activity.window.decorView
        // createBitmap rejects zero sizes, so each side is kept at least one pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (dialog != null && dialog.isShowing) {
            val d = dialog.window!!.decorView
            // Dims the screen with half-transparent black, then centres the dialog's window over
            // it.
            canvas.drawARGB(128, 0, 0, 0)
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
        }
        val out = File("target/launch.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + out.absolutePath)
    }

    private fun dump(view: View, indent: String) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids with no resource name, so such views print without
        // one.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Text is flattened to one line and cut to 60 characters.
        val text = (view as? TextView)?.text?.toString()?.replace("\n", " ")?.take(60)
        println(indent + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
