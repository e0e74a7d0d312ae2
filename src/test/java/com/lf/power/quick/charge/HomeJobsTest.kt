/*
 * Drives the home-side screens end to end under Robolectric. Each test sets up the inputs: a
 * sticky battery broadcast, the WRITE_SETTINGS app op, or values in MMKV and system settings. It
 * then starts MainActivity or a feature screen and follows the started intents from screen to
 * screen with open. Finally it checks the texts, settings and MMKV values that result. Timed work
 * runs on TestSchedulers that tests advance by hand, while replies from StubServer are awaited in
 * real time with waitFor. setUp must run before any screen is built so the hooks are in place, and
 * reset removes them again.
 */
package com.lf.power.quick.charge

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lf.power.quick.charge.dialog.ModeSwitchDialog
import com.lf.power.quick.charge.dialog.PermissionDialog
import com.lf.power.quick.charge.ui.MainActivity
import com.lf.power.quick.charge.ui.home.*
import com.lf.power.quick.charge.util.ChargingHistory
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.stub.server.StubServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import io.reactivex.plugins.RxJavaPlugins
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
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** H1–H9: battery on home, charging screen, riddles, warn/health, optimise, history, detail, check, modes. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Tests call advanceTimeBy on this clock to run timed steps and checks without real waiting.
     */
    private val clock = TestScheduler()
    /**
     * This is a separate Rx 1 TestScheduler, because the click throttle is hooked through
     * RxJavaHooks, not RxJavaPlugins.
     */
    private val clickClock = rx.schedulers.TestScheduler()
    /**
     * This is read through a getter on each use, because Robolectric gives each test a new
     * application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val settings get() = app.contentResolver

    @Before
    fun setUp() {
        // Started before any activity is built, because the riddle and key data checked in h3 come
        // from this server.
        StubServer.start()
        // Rx 2 timers (steps, checks) and the Rx 1 click throttle run on clocks the test moves.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaHooks.setOnComputationScheduler { clickClock }
        // Starts the click clock ten seconds on, so the first click in a test is not measured
        // against a window that began at time zero.
        clickClock.advanceTimeBy(10, TimeUnit.SECONDS)
    }

    @After
    fun reset() {
        // Clears the scheduler handlers and any error handler set in h8, so no TestScheduler or
        // handler carries into later tests.
        RxJavaPlugins.reset()
        RxJavaHooks.reset()
        // Each test builds a new application that starts Koin, and Koin refuses to start while an
        // earlier instance is still running.
        stopKoin()
    }

    /**
     * Runs main-looper tasks that fall due within ms of simulated time; with 0 it runs only what
     * is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Creates, starts and resumes the activity, then idles 100 ms so posted startup work has run
     * before the test asserts.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(c, i).setup().get().also { idle(100) }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Pops the oldest recorded start, so each call consumes one intent and returns null once none
     * are left.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity
    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        // Each click moves the Rx 1 throttle clock three seconds, so the next click in the same
        // test is not dropped as a repeat.
        clickClock.advanceTimeBy(3, TimeUnit.SECONDS)
        idle()
    }
    /**
     * Checks that the current screen asked for class c, then builds c from that same intent so its
     * extras arrive.
     */
    private fun <T : Activity> open(from: Activity, c: Class<T>): T {
        val i = next(from)
        assertEquals(c.name, i.component!!.className)
        return start(c, i)
    }

    /** The system's sticky battery broadcast: level %, charger plugged or not. */
    private fun battery(level: Int, plugged: Boolean = false) {
        // Sticky, so receivers registered later still get this state. Scale 100 makes the level a
        // plain percent. Temperature is in tenths of a degree, so 315 shows as 31.5°C in h4, and
        // voltage is in millivolts.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, if (plugged) BatteryManager.BATTERY_PLUGGED_AC else 0)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
        )
        // Lets receivers on the main thread handle the broadcast before the caller asserts.
        idle()
    }

    /** The user's WRITE_SETTINGS switch for this app (an app op, as on a device). */
    private fun writeSettings(allowed: Boolean) {
        (app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    /**
     * Polls in real time for up to ten seconds, sleeping 20 ms and idling the looper 50 ms each
     * round, because network replies arrive on background threads. The final assert fails the test
     * on timeout.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) { Thread.sleep(20); idle(50) }
        assertTrue(what())
    }

    @Test
    fun h1HomeShowsLevelBandAndTimeFromTheBatteryBroadcast() {
        battery(60)
        val main = start(MainActivity::class.java)
        // The asserted estimates fit ten minutes per percent. At 60% discharging that is 600
        // minutes, shown as 10 hours 0 minutes. At 70% charging, 30% is missing, which is 300
        // minutes or 5 hours.
        assertEquals("60", text(main, R.id.tv_electricity_top))
        // At 60% the header background uses the third band image; at 100% it uses the fifth.
        assertEquals(R.mipmap.ic_battery_three,
            shadowOf(main.findViewById<View>(R.id.ll_home_top).background).createdFromResId)
        assertEquals("预计可用10小时0分钟", text(main, R.id.tv_time))
        battery(70, plugged = true)
        assertEquals("预计需要5小时0分钟充满", text(main, R.id.tv_time))
        // Charging to 70% records nothing; only reaching 100% while plugged adds a single history
        // entry.
        assertTrue(ChargingHistory.loadHistory().isEmpty())
        battery(100, plugged = true)
        assertEquals("已充满", text(main, R.id.tv_time))
        assertEquals(R.mipmap.ic_battery_five,
            shadowOf(main.findViewById<View>(R.id.ll_home_top).background).createdFromResId)
        assertEquals(1, ChargingHistory.loadHistory().size)
    }

    @Test
    fun h2PluggingInOpensTheChargingScreenAndUnpluggingClosesIt() {
        battery(70, plugged = true) // the first connect event is only recorded
        val main = start(MainActivity::class.java)
        // Unplugging while the home screen shows must not start any screen.
        battery(70)
        assertNull(shadowOf(main).nextStartedActivity)
        // This second plug-in, after an unplug, is the one that opens the charging screen.
        battery(70, plugged = true)
        val power = open(main, WSChargingPowerActivity::class.java)
        assertEquals("70%", text(power, R.id.tv_electricity))
        assertEquals("5小时0分钟", text(power, R.id.tv_available_time))
        assertEquals("充电预估", text(power, R.id.tv_tip))
        // Opening the charging screen bumps this MMKV counter, which h4 shows on the health screen
        // as the charge count.
        assertEquals(1, MmkvUtils.getInt("open_power_charging_count"))
        battery(70)
        // Unplugging makes the charging screen finish itself.
        assertTrue(power.isFinishing)
    }

    /**
     * The holder is null-asserted, so the row must be laid out; a row scrolled out of view fails
     * here.
     */
    private fun cell(rcv: RecyclerView, row: Int, id: Int): View =
        rcv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(id)
    private fun cellText(rcv: RecyclerView, row: Int, id: Int) = (cell(rcv, row, id) as TextView).text.toString()

    @Test
    fun h3RiddlesLoadWithTheKeyRevealOneAnswerAndRefreshLoadsTheNextPage() {
        val main = start(MainActivity::class.java)
        val rcv = main.findViewById<RecyclerView>(R.id.rcv_games)
        // Waits for the first page of five riddles served by StubServer.
        waitFor { rcv.adapter!!.itemCount == 5 }
        idle(100)
        // Confirms that the key the app stored under appkey is the one given to the test JVM as
        // ny.key.
        assertEquals(System.getProperty("ny.key"), MmkvUtils.getString("appkey"))
        assertEquals("什么东西越洗越脏？", cellText(rcv, 0, R.id.tv_content))
        cell(rcv, 0, R.id.tv_answer).performClick(); idle(500)
        assertEquals("水", cellText(rcv, 0, R.id.tv_answer))
        cell(rcv, 1, R.id.tv_answer).performClick(); idle(500)
        assertEquals("电池", cellText(rcv, 1, R.id.tv_answer))
        // Revealing row 1 puts row 0 back to its hidden label, so only one answer shows at a time.
        assertEquals("查看答案", cellText(rcv, 0, R.id.tv_answer))

        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A refresh appends the next page, taking the list from 5 to 10 rows, and the layout must
        // then return to RefreshState.None.
        refresh.autoRefresh()
        waitFor { rcv.adapter!!.itemCount == 10 }
        waitFor { refresh.state == RefreshState.None }
    }

    @Test
    fun h3NetworkFailureToasts() {
        // setProperty returns the previous host, which the finally block restores so later tests
        // reach the server again. The address used here is one the test expects to refuse
        // connections.
        val base = System.setProperty("api.host.2", "http://127.0.0.1:1/")
        try {
            start(MainActivity::class.java)
            waitFor { ShadowToast.getTextOfLatestToast() == "请检查网络是否连接!" }
        } finally {
            System.setProperty("api.host.2", base)
        }
    }

    @Test
    fun h4WarnCheckOpensHealthWithTheBatteryDetails() {
        battery(50)
        // CURRENT_NOW is in microamperes and negative while discharging. The expected 1250mA means
        // the screen divides by 1000 and drops the sign.
        shadowOf(app.getSystemService(BatteryManager::class.java))
            .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1_250_000)
        // This preset charge count appears as 3次 on the health screen.
        MmkvUtils.put("open_power_charging_count", 3)
        val main = start(MainActivity::class.java)
        click(main, R.id.rl_dcyj)
        val warn = open(main, WSBatteryLifeWarnActivity::class.java)
        click(warn, R.id.tv_jiance)
        val health = open(warn, WSBatteryHealthyActivity::class.java)
        // Starting the health check finishes the warn screen, so going back skips it.
        assertTrue(warn.isFinishing)
        assertEquals("优秀", text(health, R.id.tv_health))
        assertEquals("正在放电：50%", text(health, R.id.tv_percent))
        assertEquals("4200mV", text(health, R.id.tv_voltage))
        assertEquals("31.5°C", text(health, R.id.tv_temp))
        assertEquals("1250mA", text(health, R.id.tv_electricity))
        assertEquals("3次", text(health, R.id.tv_charging_count))
        // Back on the screen after the level fell while it was hidden (connect event first).
        val again = Robolectric.buildActivity(WSBatteryHealthyActivity::class.java).setup().also { idle() }
        // The 40% after resume shows the screen rereads the battery state when it returns, not
        // only from broadcasts received while visible.
        again.pause().stop(); battery(40); again.start().resume(); idle()
        assertEquals("正在放电：40%", text(again.get(), R.id.tv_percent))
    }

    @Test
    fun h5OptimiseGetsWriteSettingsRunsSevenStepsAndFinishOpensHistoryAndDetail() {
        // Starts with the op denied, so the first tap shows the permission dialog.
        writeSettings(false)
        // Turns on three stored toggles that the optimisation is expected to switch off.
        MmkvUtils.put("shock", true); MmkvUtils.put("bluetooth", true); MmkvUtils.put("screen_rotation", true)
        val main = start(MainActivity::class.java)
        click(main, R.id.rl_dcycjc)
        // Confirming the dialog sends the user to the system's write-settings page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        val system = next(main)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, system.action)
        // Grants the op, then returns a result as the system page would; the app then continues to
        // the optimise screen.
        writeSettings(true)
        shadowOf(main).receiveResult(system, Activity.RESULT_OK, null)
        idle()
        val opt = open(main, WSOptimizeBatteryActivity::class.java)
        // Six simulated seconds let every timed optimisation step run.
        clock.advanceTimeBy(6, TimeUnit.SECONDS); idle()
        // The optimisation leaves a 15000 ms screen-off timeout, brightness 63 in manual mode, and
        // auto rotation off.
        assertEquals(15000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(63, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
            Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION))
        assertFalse(MmkvUtils.getBoolean("shock") || MmkvUtils.getBoolean("bluetooth") || MmkvUtils.getBoolean("screen_rotation"))
        val finish = open(opt, WSOptFinishActivity::class.java)
        // The optimise screen finishes as it opens the finish screen.
        assertTrue(opt.isFinishing)
        click(finish, R.id.tv_history)
        // Each button on the finish screen only starts an activity, and each next call consumes
        // one start.
        assertEquals(WSChargingHistoryActivity::class.java.name, next(finish).component!!.className)
        click(finish, R.id.tv_detail)
        assertEquals(WSPhoneDetailActivity::class.java.name, next(finish).component!!.className)
    }

    @Test
    fun h5RefusedWriteSettingsIsRemembered() {
        writeSettings(false)
        val main = start(MainActivity::class.java)
        click(main, R.id.rl_dcycjc)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PermissionDialog)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        // After cancel, a second tap only toasts where to grant the permission. It shows no new
        // dialog, since the latest is still the first one, and starts nothing.
        click(main, R.id.rl_dcycjc)
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun h6HistoryMarksRecordedDaysAndCountsOnlyThisMonth() {
        // A charge dated one month back is stored as a JSON list of millis; it must not count
        // toward this month.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.timeInMillis
        MmkvUtils.put("charging_history_date", Gson().toJson(listOf(lastMonth)))
        // Calendar months count from 0, hence the +1 for the label.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        val main = start(MainActivity::class.java)
        click(main, R.id.ll_history)
        assertEquals("${month}月健康充电0天", text(open(main, WSChargingHistoryActivity::class.java), R.id.tv_month))

        // Records a charge today at 85%, then opens the history screen anew so it reloads.
        ChargingHistory.recordCharge(System.currentTimeMillis(), 85)
        val history = start(WSChargingHistoryActivity::class.java)
        assertEquals("${month}月健康充电1天", text(history, R.id.tv_month))
        val today = Calendar.getInstance()
        val first = today.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        val rcv = history.findViewById<RecyclerView>(R.id.recycle_view)
        // The grid starts on Sunday with blank cells before day 1. DAY_OF_WEEK runs from 1
        // (Sunday) to 7, so day d sits at (dow - 1) + (d - 1). Example: if the 1st is a Wednesday
        // (4) and today is the 10th, the row is 4 - 2 + 10 = 12.
        val row = first.get(Calendar.DAY_OF_WEEK) - 2 + today.get(Calendar.DAY_OF_MONTH)
        assertEquals(today.get(Calendar.DAY_OF_MONTH).toString(), cellText(rcv, row, R.id.tv_day))
        // The charge marker shows on today's cell.
        assertEquals(View.VISIBLE, cell(rcv, row, R.id.iv_is_charging).visibility)
        // The estimate follows a level that fell while the screen was hidden.
        battery(60)
        val again = Robolectric.buildActivity(WSChargingHistoryActivity::class.java).setup().also { idle() }
        assertEquals("预计可用10小时0分钟", text(again.get(), R.id.tv_time))
        again.pause().stop(); battery(30); again.start().resume(); idle()
        // Same ten minutes per percent as in h1: 30% left gives 300 minutes, 5 hours.
        assertEquals("预计可用5小时0分钟", text(again.get(), R.id.tv_time))
    }

    @Test
    fun h7PhoneDetailShowsThisPhone() {
        val main = start(MainActivity::class.java)
        click(main, R.id.ll_detail)
        val detail = open(main, WSPhoneDetailActivity::class.java)
        // Model and Android lines come from Build. Resolution and storage are checked only for
        // shape, since their values depend on the host.
        assertEquals("${Build.MANUFACTURER} ${Build.MODEL}", text(detail, R.id.tv_model))
        assertEquals("Android ${Build.VERSION.RELEASE}", text(detail, R.id.tv_android))
        assertTrue(text(detail, R.id.tv_resolution).matches(Regex("\\d+ x \\d+")))
        assertTrue(text(detail, R.id.tv_storage).contains(" / "))
    }

    @Test
    fun h8SafetyCheckRunsThreeRowsThenOffersARerun() {
        val main = start(MainActivity::class.java)
        click(main, R.id.tv_c)
        val check = open(main, SafeSpeedActivity::class.java)
        assertEquals("开始检测", text(check, R.id.tv_start))
        click(check, R.id.tv_start)
        // While running, the button reads 检测中; seven simulated seconds finish all three rows.
        assertEquals("检测中", text(check, R.id.tv_start))
        clock.advanceTimeBy(7, TimeUnit.SECONDS); idle()
        assertEquals("再次检测", text(check, R.id.tv_start))
        for (id in intArrayOf(R.id.tv_progress_name_1, R.id.tv_progress_name_2, R.id.tv_progress_name_3))
            assertEquals("安全", text(check, id))

        // The fragment form of the check: its view replaced onto the back stack mid-run, the run stops.
        val errors = mutableListOf<Throwable>()
        // Collects any error Rx hands to its global handler during the fragment run; reset clears
        // this handler afterwards.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        val frag = SafeSpeedFreagment()
        main.supportFragmentManager.beginTransaction().replace(R.id.fl_container, frag).commitNow(); idle()
        frag.requireView().findViewById<View>(R.id.tv_start).performClick(); idle()
        assertEquals("检测中", frag.requireView().findViewById<TextView>(R.id.tv_start).text.toString())
        // Replacing onto the back stack destroys the check fragment's view but keeps the fragment.
        // The timers still pending must then end without any error.
        main.supportFragmentManager.beginTransaction().replace(R.id.fl_container, androidx.fragment.app.Fragment())
            .addToBackStack(null).commit(); idle()
        clock.advanceTimeBy(7, TimeUnit.SECONDS); idle()
        assertTrue(errors.isEmpty())
    }

    @Test
    fun h9PresetModeAppliesAndCustomModeWritesOnlyOnTheUsersMoves() {
        writeSettings(true)
        val modes = start(WSModeActivity::class.java)
        click(modes, R.id.ll_mode2)
        val dialog = ShadowDialog.getLatestDialog() as ModeSwitchDialog
        assertEquals("智能省电模式", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming mode 2 sets automatic brightness, turns rotation off, sets shock on and
        // light_level 4, and marks its image selected.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
            Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION))
        assertTrue(MmkvUtils.getBoolean("shock"))
        assertEquals(4, MmkvUtils.getInt("light_level"))
        assertTrue(modes.findViewById<ImageView>(R.id.image_mode2).isSelected)

        // These values must survive opening the custom screen. Clearing earlier starts leaves open
        // to see only the custom screen.
        MmkvUtils.put("light_level", 3)
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100)
        shadowOf(modes).clearNextStartedActivities()
        click(modes, R.id.ll_mode1)
        val custom = open(modes, WSModeCustomActivity::class.java)
        val seek = custom.findViewById<SeekBar>(R.id.seekbar)
        // The seek bar shows 254 while brightness is still 100, so opening the screen writes
        // nothing.
        assertEquals(254, seek.progress)
        assertEquals(100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS))
        // Calls the listener with fromUser true, as a drag would. The value 128 is written as
        // brightness, and light_level becomes 2.
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 128, true)
        assertEquals(128, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(2, MmkvUtils.getInt("light_level"))
        // Check 5 turns auto rotation on and marks itself selected; check 2 then turns the stored
        // shock flag off.
        click(custom, R.id.iv_check_5)
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION))
        assertTrue(custom.findViewById<View>(R.id.iv_check_5).isSelected)
        click(custom, R.id.iv_check_2)
        assertFalse(MmkvUtils.getBoolean("shock"))
    }
}
