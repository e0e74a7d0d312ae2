/*
 * Runs the network speed feature under Robolectric: a full speed test against the local StubServer
 * and a ping of this machine, the no-network start, the history screen's order, delete
 * confirmation and size cap, and NetworkSpeedInfo's average. The activity tests advance the paused
 * main looper with idle, so callbacks that background work posts to the main thread run inside the
 * test. The saved history is read both from NetSpeedHistory and from the views, and
 * getRecords().single() needs each test to begin with no saved records.
 */
package com.lf.power.quick.charge

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lf.power.quick.charge.ui.netspeed.NetSpeedDeleteDialog
import com.lf.power.quick.charge.ui.netspeed.NetSpeedHistory
import com.lf.power.quick.charge.ui.netspeed.NetworkSpeedInfo
import com.lf.power.quick.charge.ui.netspeed.PingTester
import com.lf.power.quick.charge.ui.netspeed.WSNetSpeedFinishActivityFF
import com.lf.power.quick.charge.ui.netspeed.WSNetSpeedHistoryActivityFF
import com.lf.power.quick.charge.ui.netspeed.WSNetSpeedHomeActivityFF
import com.lf.power.quick.charge.ui.netspeed.bean.NetSpeedRecord
import com.lf.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** N1 speed test against this machine (ping 127.0.0.1, download from the stand-in server), N2 history. */
@RunWith(RobolectricTestRunner::class)
class NetJobsTest {

    /**
     * Without this, the next test's application start would find a Koin context already running.
     */
    @After
    fun koin() = stopKoin() // each test's new XTMyApplication starts Koin again

    /**
     * Moves the main looper's clock forward by ms and runs the tasks due in that span; it takes no
     * real time, so the polling loop below also needs Thread.sleep.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first walk in child order that keeps only TextView texts; for a history row this
     * yields time, down speed, up speed and nds, in the layout's order.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Forces a measure and layout pass at a fixed 1080 by 1920, so the adapter binds its rows and
     * childCount counts them.
     */
    private fun layOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun speedTestMeasuresThisMachineSavesTheResultAndShowsIt() {
        StubServer.start()
        // The ping is checked first, so a failing ping shows up as this message rather than as a
        // bad nds later.
        val latency = PingTester.measureLatency()
        assertTrue("ping 127.0.0.1 failed", latency >= 0)
        val home = Robolectric.buildActivity(WSNetSpeedHomeActivityFF::class.java).setup().get()
        val start = home.findViewById<TextView>(R.id.tv_start)
        start.performClick()
        // The label changes at once on click while the measurement goes on in the background.
        assertEquals("测速中...", start.text.toString())

        var next: Intent? = null
        // Polls for up to 60 s of real time: the sleep lets background threads progress, idle runs
        // what they posted to the main thread, and nextStartedActivity takes the started intent
        // off the queue.
        val deadline = System.currentTimeMillis() + 60_000
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            idle(100)
            next = shadowOf(home).nextStartedActivity
        }
        // If the deadline passed with no activity started, next!! throws here.
        assertEquals(WSNetSpeedFinishActivityFF::class.java.name, next!!.component!!.className)
        assertEquals("测速完成", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", start.text.toString())

        val record = NetSpeedHistory.getRecords().single()
        // both speeds shown in MB/s: the server paces its bytes at DOWNLOAD_RATE bytes/s
        val served = StubServer.DOWNLOAD_RATE / 1048576.0
        for (speed in listOf(record.downSpeed, record.upSpeed)) {
            // Commas are swapped for dots so a locale with decimal commas still parses.
            val shown = speed.replace(',', '.').toDouble()
            // Accepts 0.2 to 1.3 times the served rate; with a rate of 1048576 bytes/s, served is
            // 1.0 and a speed must lie between 0.2 and 1.3.
            assertTrue(speed, shown > served * 0.2 && shown < served * 1.3)
        }
        // whole milliseconds of the app's own ping of this machine (a failed ping would be -1)
        assertTrue(record.nds, record.nds == "0.00" || record.nds.toInt() >= 0)

        // The finish screen is built from the captured intent and must show the same values as the
        // saved record.
        val finish = Robolectric.buildActivity(WSNetSpeedFinishActivityFF::class.java, next).setup().get()
        assertEquals(record.downSpeed, finish.findViewById<TextView>(R.id.tv_down_speed).text.toString())
        assertEquals(record.nds, finish.findViewById<TextView>(R.id.tv_nds).text.toString())
        assertEquals(record.createTime, finish.findViewById<TextView>(R.id.tv_create_time).text.toString())
    }

    @Test
    fun withoutNetworkStartOnlyToasts() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network info, the home screen's network check sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null)
        val home = Robolectric.buildActivity(WSNetSpeedHomeActivityFF::class.java).setup().get()
        val start = home.findViewById<TextView>(R.id.tv_start)
        start.performClick()
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        // The unchanged label shows that no test began.
        assertEquals("开始测速", start.text.toString())
    }

    /**
     * Only the time differs between records, so rows are told apart by their first text.
     */
    private fun record(time: String) = NetSpeedRecord().apply {
        createTime = time; downSpeed = "0.5"; upSpeed = "3"; nds = "12"
    }

    @Test
    fun historyListsNewestFirstAndDeleteAllEmptiesIt() {
        // Saved oldest first, so the list's newest-first order comes from the screen, not from
        // insertion order.
        NetSpeedHistory.saveRecord(record("2024-05-01 10:00"))
        NetSpeedHistory.saveRecord(record("2024-05-02 11:00"))
        val history = Robolectric.buildActivity(WSNetSpeedHistoryActivityFF::class.java).setup().visible().get()
        val list = layOut(history.findViewById(R.id.recycler_view))
        assertEquals(2, list.childCount)
        assertEquals(listOf("2024-05-02 11:00", "0.5", "3", "12"), texts(list.getChildAt(0)))
        assertEquals("2024-05-01 10:00", texts(list.getChildAt(1))[0])

        val delete = history.findViewById<View>(R.id.iv_delete)
        delete.performClick()
        // Cancel must leave both records and the delete icon in place.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(2, NetSpeedHistory.getRecords().size)
        assertEquals(View.VISIBLE, delete.visibility)

        Thread.sleep(2100) // the delete button's click throttle
        // After the throttle window this click opens the dialog again.
        delete.performClick()
        // The cast fails the test if the latest dialog is of another type.
        val dialog = ShadowDialog.getLatestDialog() as NetSpeedDeleteDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(NetSpeedHistory.getRecords().isEmpty())
        assertEquals(View.GONE, delete.visibility)
        // After deleting, a new layout pass shows only the empty-state text.
        assertEquals(listOf("暂无测速记录"), texts(layOut(list)))
    }

    @Test
    fun historyKeepsTheNewestTwenty() {
        (1..21).forEach { NetSpeedHistory.saveRecord(record("t$it")) }
        // With 21 saves and a cap of 20, t1 is dropped and the rest come back newest first, t21
        // down to t2.
        val times = NetSpeedHistory.getRecords().map { it.createTime }
        assertEquals((21 downTo 2).map { "t$it" }, times)
    }

    @Test
    fun averageIsTheSlowestChunkJustAboveTheRecentSpeed() {
        // chunk speeds in KB/s (1 s each); the recent two thirds average 102, so 110 and 120 qualify
        val info = NetworkSpeedInfo()
        // Clears earlier samples so only the six chunks below count.
        info.reset()
        // Each chunk is KB times 1024 bytes over 1000 ms, so its speed in KB/s equals the listed
        // number; the last four chunks give 410 / 4 = 102.5, and either that or its whole part 102
        // leaves only 110 and 120 above it, of which 110 is the smaller.
        listOf(50L, 110L, 120L, 100L, 100L, 90L).forEach { info.tmpBytesList.add(it * 1024); info.tmpDurList.add(1000L) }
        assertEquals(110L, info.calcAvgSpeed())
    }
}
