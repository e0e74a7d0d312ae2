/*
 * Drives the clean, speed-up and cooling screens end to end under Robolectric. Each test builds
 * real activities, clicks their views, and checks the next started intent, the latest dialog or
 * toast, view text and files on disk. Time runs on two virtual clocks: Rx computation timers move
 * only with tick(), and main-looper posts move only with idle(). Storage comes from ShadowStatFs
 * and media from MediaStoreProvider, so listing and deleting act on real files. Because next()
 * pops each started intent, every test checks intents in the order the screens start them.
 */
package com.lf.power.quick.charge

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lf.power.quick.charge.config.AppConfig
import com.lf.power.quick.charge.ui.MainActivity
import com.lf.power.quick.charge.ui.clean.*
import com.lf.power.quick.charge.ui.clean.dialog.DeleteConfirmDialog
import com.lf.power.quick.charge.ui.clean.dialog.DeleteFinishDialog
import com.lf.power.quick.charge.ui.clean.dialog.PermissionDialog
import com.lf.power.quick.charge.ui.clean.dialog.SettingsHintDialog
import com.lf.power.quick.charge.ui.phonecool.WSPhoneColingFinshActivity
import com.lf.power.quick.charge.ui.phonecool.WSPhoneCoolingActivity
import com.lf.power.quick.charge.ui.phonecool.WSPhoneCoolingHomeActivity
import com.lf.stub.server.StubServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** C1–C8: rubbish clean, finish cards, deep clean, APK / video-photo / audio clean, speed-up, cooling. */
@RunWith(RobolectricTestRunner::class)
class CleanJobsTest {
    /**
     * Each test instance gets one virtual clock, and interval or timer work on the computation
     * scheduler fires only when tick() advances it.
     */
    private val clock = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun timers() {
        // Rx timers run on a clock the test moves; scans run at once.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        RxJavaPlugins.reset()
        stopKoin() // each test's new XTMyApplication starts Koin again
    }

    /**
     * Runs main-looper tasks that fall due within ms of virtual looper time; idle() with 0 runs
     * only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * For example, tick(8) fires everything scheduled up to 8 s ahead, then drains whatever those
     * timers posted to the main thread.
     */
    private fun tick(s: Long) { clock.advanceTimeBy(s, TimeUnit.SECONDS); idle() }
    /**
     * setup() takes the activity through creation to resume, and the 100 ms idle lets work the new
     * screen posts early on finish before any assertion.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(c, i).setup().get().also { idle(100) }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Pops the oldest started intent not yet read, or returns null, so assertNull(next(a)) shows
     * that nothing further was started.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun click(d: android.app.Dialog, id: Int) = d.findViewById<View>(id).performClick()

    @Test
    fun c1RubbishScanCleanOpensFinishThenHomeHasNoRubbish() {
        StubServer.start()
        // Set before start() so the value is already in place when the screen is created.
        AppConfig.getInstance().limit = 286.99
        val a = start(WSClearRubbishActivity::class.java)
        assertEquals("停止", text(a, R.id.tv_stop))
        // Eight seconds on the Rx clock end the scan: the button then reads 放心清理 and the fifth
        // step shows its done icon.
        tick(8)
        assertEquals("放心清理", text(a, R.id.tv_stop))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_progress_complate_5).visibility)
        a.findViewById<View>(R.id.tv_stop).performClick()
        assertEquals("清理中", text(a, R.id.tv_stop))
        // Six more seconds end the cleaning, which starts the finish screen with from_statu 2 and
        // closes the rubbish screen.
        tick(6)
        val finish = next(a)
        assertEquals(WSFinishActivity::class.java.name, finish.component!!.className)
        assertEquals(2, finish.getIntExtra("from_statu", 0))
        assertTrue(a.isFinishing)
        // Robolectric only records the intent, so the finish screen is built from it here.
        // from_statu 2 gives the rubbish-clean title, while 3 in c7 gives the speed-up title.
        assertEquals("垃圾清理完成", text(start(WSFinishActivity::class.java, finish), R.id.tv_common_title))

        // A newly built home screen already reflects the finished clean: its tv_a entry shows a
        // toast and starts nothing.
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_a).performClick()
        assertEquals("暂无垃圾可清理", ShadowToast.getTextOfLatestToast())
        assertNull(next(main))
    }

    /** Answers the pending runtime-permission request as the user would: [grant] per permission, the last one for the rest. */
    private fun answer(a: Activity, vararg grant: Boolean) {
        // Robolectric records a permission request as an intent with this action. Reading it here
        // also pops it, so later next() calls see only screens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(a).action) // the system's dialog
        val req = shadowOf(a).lastRequestedPermission
        // For example, two permissions with answer(a, true, false) give [true, false], while
        // answer(a, false) gives [false, false].
        val granted = req.requestedPermissions.indices.map { grant[minOf(it, grant.size - 1)] }
        // Only the granted permissions are granted on the application, so permission checks in
        // activities built later see them.
        shadowOf(app).grantPermissions(*req.requestedPermissions.filterIndexed { i, _ -> granted[i] }.toTypedArray())
        // Robolectric never calls back on its own, so the result is delivered by hand with the
        // matching request code.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            granted.map { if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
        idle()
    }

    @Test
    fun c2CardAsksStorageOnceAndOpensItsScreenOnce() {
        var a = start(WSFinishActivity::class.java, Intent().putExtra("from_statu", 2))
        a.findViewById<View>(R.id.ll_dspzq).performClick()
        // The card first shows PermissionDialog, and only its confirm button starts the system
        // request.
        click(ShadowDialog.getLatestDialog() as PermissionDialog, R.id.tv_sure)
        answer(a, false)
        assertTrue(ShadowDialog.getLatestDialog() is SettingsHintDialog)
        assertNull(next(a))

        // One of the two granted, the other refused: the hint again, and no screen.
        a = start(WSFinishActivity::class.java, Intent().putExtra("from_statu", 2))
        a.findViewById<View>(R.id.ll_dspzq).performClick()
        click(ShadowDialog.getLatestDialog() as PermissionDialog, R.id.tv_sure)
        answer(a, true, false)
        assertTrue(ShadowDialog.getLatestDialog() is SettingsHintDialog)
        assertNull(next(a))

        a = start(WSFinishActivity::class.java, Intent().putExtra("from_statu", 2))
        // With every permission granted, the image card opens WSVideoPhotoActivity once, with
        // file_type 2, which is the images-only list seen in c5.
        a.findViewById<View>(R.id.ll_tpzq).performClick()
        click(ShadowDialog.getLatestDialog() as PermissionDialog, R.id.tv_sure)
        answer(a, true)
        val opened = next(a)
        assertEquals(WSVideoPhotoActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("file_type", 0))
        assertNull(next(a))

        // Granted now: the deep-clean card opens at once, without a dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        a.findViewById<View>(R.id.ll_sdql).performClick()
        assertEquals(WSDeepClearActivity::class.java.name, next(a).component!!.className)
        // An unchanged count of shown dialogs shows that no dialog appeared.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun c3DeepCleanShowsStorageScansAndOpensItsEntries() {
        // 64 GiB in 4 KiB blocks, 16 GiB free: 75 % used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304)
        val a = start(WSDeepClearActivity::class.java)
        assertEquals("75", text(a, R.id.tv_opt_score))
        // 48.0GB for 12582912 used blocks of 4096 bytes means the screen counts a GB as 1024³
        // bytes.
        assertEquals("已用/共：48.0GB/64.0GB", text(a, R.id.tv_av_tot_memory))
        // Checked right after start(): with io work on the trampoline, the scan has finished
        // without any tick.
        assertEquals("扫描完成", text(a, R.id.tv_scan_state))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_next_3).visibility)
        val want = listOf(R.id.ll_azb to WSInstallPkgActivity::class.java,
            R.id.ll_sptp to WSVideoPhotoActivity::class.java,
            R.id.ll_ypwj to WSAudioFileActivity::class.java)
        // Each entry starts exactly one screen, and next() pops it before the following click.
        for ((id, screen) in want) {
            a.findViewById<View>(id).performClick()
            assertEquals(screen.name, next(a).component!!.className)
        }
    }

    /** A MediaStore under Robolectric: rows by table; deleting a row removes its file, as the system's does. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * Rows are kept per URI path, so the files, video, image and audio URIs each act as a
         * separate table.
         */
        private val tables = mutableMapOf<String, MutableList<ContentValues>>()
        private val cols = arrayOf("_data", "_display_name", "_size", "title")
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun insert(uri: Uri, v: ContentValues?): Uri {
            tables.getOrPut(uri.path!!) { mutableListOf() }.add(v!!)
            return uri
        }
        /**
         * Projection, selection and sort are ignored: every row of the table comes back with these
         * four columns, and null fills any missing value.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(cols).apply { tables[uri.path]?.forEach { v -> addRow(cols.map { v.get(it) }) } }
        override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int {
            // Matches rows whose _data equals the first selection argument; the selection text
            // itself is never read.
            val gone = tables[uri.path].orEmpty().filter { it.getAsString("_data") == a!![0] }
            gone.forEach { File(it.getAsString("_data")).delete() }
            tables[uri.path]?.removeAll(gone)
            return gone.size
        }
    }

    /** Puts files on disk and their rows into the MediaStore table; returns the paths. */
    private fun media(table: Uri, vararg names: String): List<String> = names.map { n ->
        val f = File(app.getExternalFilesDir(null), n).apply { writeText(n) }
        app.contentResolver.insert(table, ContentValues().apply {
            // title is the name up to its first dot, for example p1 for p1.jpg.
            put("_data", f.path); put("_display_name", n); put("_size", f.length()); put("title", n.substringBefore('.'))
        })
        f.path
    }

    private fun rows(a: Activity): BaseQuickAdapter<*, *> =
        a.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>

    /** Selects rows 0 and 1, confirms the delete and checks files, list and count. */
    private fun selectTwoAndDelete(a: Activity, paths: List<String>, left: Int) {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows 0 and 1 must already be laid out, which start()'s idle provides.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(text(a, R.id.tv_select_count).startsWith("已选择2"))
        a.findViewById<View>(R.id.tv_clear).performClick()
        val confirm = ShadowDialog.getLatestDialog() as DeleteConfirmDialog
        assertEquals("您勾选了2个文件，是否确认删除？", (confirm.findViewById<TextView>(R.id.tv_content)).text.toString())
        click(confirm, R.id.tv_sure)
        assertTrue(ShadowDialog.getLatestDialog() is DeleteFinishDialog)
        assertEquals(2, paths.count { !File(it).exists() })
        assertEquals(left, rows(a).data.size)
        assertTrue(text(a, R.id.tv_select_count).startsWith("已选择0"))
    }

    @Test
    fun c4ApkFilesListedSelectedAndDeleted() {
        // Each test registers a new provider, so every table starts empty.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val files = MediaStore.Files.getContentUri("external")
        val apks = media(files, "a.apk", "b.apk", "c.apk")
        media(files, "notes.txt")
        val a = start(WSInstallPkgActivity::class.java)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_content).visibility)
        // Only three rows show because the query returns all four, so the screen itself leaves
        // notes.txt out.
        assertEquals(3, rows(a).data.size)
        // a.apk and b.apk are deleted, and c.apk stays as the one row left.
        selectTwoAndDelete(a, apks.take(2), 1)
        assertTrue(File(apks[2]).exists())
    }

    @Test
    fun c5VideosAndImagesListedSelectedAndDeleted() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val video = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4")
        val images = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p1.jpg", "p2.jpg")
        val photos = start(WSVideoPhotoActivity::class.java, Intent().putExtra("file_type", 2))
        assertEquals("图片专清", text(photos, R.id.tv_title))
        // file_type 2 lists only the two images, since the video sits in its own table.
        assertEquals(2, rows(photos).data.size)
        val a = start(WSVideoPhotoActivity::class.java, Intent().putExtra("file_type", 1))
        assertEquals(3, rows(a).data.size)
        // Rows 0 and 1 are expected to be v.mp4 and p1.jpg, which leaves p2.jpg.
        selectTwoAndDelete(a, video + images[0], 1)
        assertTrue(File(images[1]).exists())
    }

    @Test
    fun c6AudioListedSelectedAndDeletedAndEmptyStoreShowsEmptyView() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val empty = start(WSAudioFileActivity::class.java)
        // With no rows, the list shows its empty view and the delete button is disabled.
        assertEquals(0, rows(empty).data.size)
        assertTrue(rows(empty).hasEmptyView())
        assertFalse(empty.findViewById<View>(R.id.tv_clear).isEnabled)

        val songs = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "s1.mp3", "s2.mp3", "s3.mp3")
        val a = start(WSAudioFileActivity::class.java)
        assertEquals(3, rows(a).data.size)
        selectTwoAndDelete(a, songs.take(2), 1)
    }

    @Test
    fun c7SpeedUpRunsToFinishScreen() {
        // Set before start() so the speed-up screen reads this level when it is created.
        AppConfig.getInstance().level = 35
        val a = start(WSPhoneSpeedActivity::class.java)
        // Three seconds are not enough; the fourth second starts the finish screen with from_statu
        // 3.
        tick(3)
        assertNull(next(a))
        tick(1)
        val finish = next(a)
        assertEquals(WSFinishActivity::class.java.name, finish.component!!.className)
        assertEquals(3, finish.getIntExtra("from_statu", 0))
        // The test accepts any level from 24 to 32 rather than one exact value.
        assertTrue(AppConfig.getInstance().level in 24..32)
        assertEquals("手机加速完成", text(start(WSFinishActivity::class.java, finish), R.id.tv_common_title))
    }

    /**
     * flags 0 makes a user app, and FLAG_SYSTEM makes a system one.
     */
    private fun install(name: String, flags: Int) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
    })

    @Test
    fun c8CoolingListsAppsRunsStepsAndShowsDegreesThenRecentRunSkipsTheScan() {
        install("com.example.one", 0)
        install("com.example.two", 0)
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM)
        // The count is computed rather than fixed at 2, since the package manager may list
        // packages beyond the three installed here.
        val user = app.packageManager.getInstalledPackages(0).count { it.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        val homeScreen = Robolectric.buildActivity(WSPhoneCoolingHomeActivity::class.java).setup()
        val home = homeScreen.get()
        assertEquals("26", text(home, R.id.tv_temp_one))
        assertEquals(0xFFFA7A48.toInt(), home.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)
        home.findViewById<View>(R.id.tv_to_cooling).performClick()
        val coolIntent = next(home)
        assertEquals(WSPhoneCoolingActivity::class.java.name, coolIntent.component!!.className)

        val cool = start(WSPhoneCoolingActivity::class.java, coolIntent)
        val icons = cool.findViewById<RecyclerView>(R.id.ry_app).adapter!!
        // The app icons list holds user apps only, so the system package is left out.
        assertEquals(user, icons.itemCount)
        assertTrue(user >= 2)
        // Two seconds of looper time reach the CPU step, which lists 14 rows.
        idle(2000)
        assertEquals("手机CPU硬件降温", text(cool, R.id.tv_scan_tip))
        assertEquals(14, cool.findViewById<RecyclerView>(R.id.ry_phone_cpu).adapter!!.itemCount)
        // Another 7.1 s ends the run: the finish screen starts and this screen closes.
        idle(7100)
        val done = next(cool)
        assertEquals(WSPhoneColingFinshActivity::class.java.name, done.component!!.className)
        assertTrue(cool.isFinishing)

        val finish = start(WSPhoneColingFinshActivity::class.java, done)
        // EXTRA_TEMPERATURE is in tenths of a degree, so 380 is 38 °C as BatteryViewModel reads
        // it, and the screen is expected to report a drop of 0 °C.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 380))
        idle()
        assertEquals("成功降温0°C", text(finish, R.id.tv_tem))
        homeScreen.pause().resume() // back on the temperature screen: the recently-cooled style
        assertEquals(0xFF593FFD.toInt(), home.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)

        // Within 30 minutes: the cooling screen plays the animation only, and ends the same way.
        val again = start(WSPhoneCoolingActivity::class.java)
        assertEquals(View.GONE, again.findViewById<View>(R.id.al_scan).visibility)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.lav_cooling).visibility)
        // Three seconds of looper time are enough for this shorter run to start the finish screen.
        idle(3000)
        assertEquals(WSPhoneColingFinshActivity::class.java.name, next(again).component!!.className)
    }
}
