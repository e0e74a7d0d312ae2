package com.lf.power.quick.charge

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lf.power.quick.charge.adapter.AnswerAdapter
import com.lf.power.quick.charge.bean.BrainsBean
import com.lf.power.quick.charge.bean.XTResultData
import com.lf.power.quick.charge.config.checkPermission
import com.lf.power.quick.charge.config.storagePermissions
import com.lf.power.quick.charge.ui.XTProgressDialogFragment
import com.lf.power.quick.charge.ui.clean.dialog.DeleteConfirmDialog
import com.lf.power.quick.charge.ui.mine.WSAboutUsActivity
import com.lf.power.quick.charge.util.AppInfo
import com.lf.power.quick.charge.util.SJSpanUtils
import com.lf.power.quick.charge.util.SizeUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import com.lf.power.quick.charge.view.NumberAnimTextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SharedScratchTest {
    @Test
    fun all() {
        val act = Robolectric.buildActivity(WSAboutUsActivity::class.java).setup().get()
        println("version=" + AppInfo.getVersionName() + " net=" + SizeUtils.isNetworkConnected())
        val va = android.animation.ValueAnimator.ofFloat(0f, 1f); va.duration = 1000
        va.addUpdateListener { println("t=" + android.os.SystemClock.uptimeMillis() + " f=" + it.animatedFraction + " p=" + it.currentPlayTime) }
        va.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val tv = NumberAnimTextView(act)
        tv.setDuration(1000L)
        tv.setRange("1.00", "20.00")
        tv.setPostfixString("%")
        println("after range=" + tv.text)
        val fld = NumberAnimTextView::class.java.getDeclaredField("animator"); fld.isAccessible = true
        val an = fld.get(tv) as android.animation.ValueAnimator?
        println("anim=" + an + " dur=" + an?.duration + " running=" + an?.isRunning)
        an?.addUpdateListener { println("NA f=" + it.animatedFraction + " text=" + tv.text) }
        println("scale=" + android.animation.ValueAnimator.getDurationScale())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        println("mid100=" + tv.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        println("mid=" + tv.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        println("end=" + tv.text)
        tv.setRange("0", "100"); tv.text = "7"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        println("after setText=" + tv.text)
        var clicks = 0
        val v = TextView(act)
        ViewClickHelper.setOnClickDebounced(v, object : ViewClickHelper.ClickListener { override fun onClick() { clicks++ } })
        v.performClick(); v.performClick()
        println("clicks=$clicks")
        val d = DeleteConfirmDialog(act, 3); d.show()
        shadowOf(Looper.getMainLooper()).idle()
        println("dialog showing=" + d.isShowing + " w=" + d.window!!.attributes.width)
        d.dismiss()
        val s = TextView(act)
        SJSpanUtils.with(s).append("a").append("b").setForegroundColor(0xFFFF0000.toInt()).bold().create()
        println("span=" + s.text + " " + s.movementMethod)
        val f = XTProgressDialogFragment.newInstance()
        f.show(act.supportFragmentManager, com.lf.power.quick.charge.R.string.app_name, false)
        shadowOf(Looper.getMainLooper()).idle()
        println("progress shown=" + f.isAdded)
        val r = runBlocking { SizeUtils.invokeBlock<String> { throw IllegalStateException("x") } }
        println("invoke=" + r)
        val rv = RecyclerView(act); rv.layoutManager = LinearLayoutManager(act)
        val ad = object : com.chad.library.adapter.base.BaseQuickAdapter<BrainsBean, com.chad.library.adapter.base.viewholder.BaseViewHolder>(com.lf.power.quick.charge.R.layout.item_home_games), com.chad.library.adapter.base.module.LoadMoreModule {
            override fun convert(holder: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: BrainsBean) {}
        }; rv.adapter = ad
        ad.loadMoreModule.setOnLoadMoreListener { }
        ad.loadMoreModule.isEnableLoadMore = true
        ad.setList(mutableListOf(BrainsBean("q", "a")))
        act.setContentView(FrameLayout(act).apply { addView(rv) })
        shadowOf(Looper.getMainLooper()).idle()
        rv.measure(1000, 2000); rv.layout(0, 0, 1000, 2000)
        println("rv children=" + rv.childCount + " items=" + ad.itemCount + " last=" + (rv.getChildAt(rv.childCount-1) as android.view.ViewGroup).getChildAt(0).javaClass + " " + ((rv.getChildAt(rv.childCount-1) as android.view.ViewGroup).getChildAt(0) as TextView).text)
        var cb = 0
        act.checkPermission(storagePermissions) { cb++ }
        shadowOf(Looper.getMainLooper()).idle()
        println("dialog=" + ShadowDialog.getLatestDialog())
    }
}
