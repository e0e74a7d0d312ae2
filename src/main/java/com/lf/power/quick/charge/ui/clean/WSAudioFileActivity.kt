/*
 * Scans the device's audio files on a background thread, shows them in a four-column grid and
 * deletes the ones the user checks, after a confirmation dialog. loadMusics fills musics on the io
 * scheduler, then on the main thread hides the scanning panel, shows the content and calls
 * setupRecyclerView, which gives the list to the adapter. The adapter stays null until then, so
 * the clear button and updateSelectedCount allow for null. Selection lives in each AudioItem's
 * isChecked flag, and the count is recounted from the adapter data after every change.
 */
package com.lf.power.quick.charge.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.showDeleteFileDialog
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.ui.clean.adapter.AudioAdapter
import com.lf.power.quick.charge.ui.clean.media.AudioItem
import com.lf.power.quick.charge.ui.clean.media.MediaScanner
import com.lf.power.quick.charge.ui.clean.dialog.DeleteFinishDialog
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WSAudioFileActivity : XTBaseActivity() {

    /**
     * The list is replaced by the scan result on an io thread and read on the main thread only
     * after the scan completes.
     */
    private var musics = mutableListOf<AudioItem>()
    private var adapter: AudioAdapter? = null
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.yh_activity_audio_file
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.setTranslucent(this, true)
        ViewClickHelper.setOnClickDebounced(findViewById<RelativeLayout>(R.id.rl_waste),
            object : ViewClickHelper.ClickListener {
                override fun onClick() {
                    onBackPressed()
                }
            })
        ViewClickHelper.setOnClickDebounced(findViewById<TextView>(R.id.tv_clear),
            object : ViewClickHelper.ClickListener {
                override fun onClick() {
                    // The checked items are captured at click time, and the dialog callback
                    // deletes exactly this snapshot; before setup the dialog is given a count of
                    // 0.
                    val selectedItems = adapter?.data?.filter { it.isChecked }
                    this@WSAudioFileActivity.showDeleteFileDialog(selectedItems?.size?:0){
                        selectedItems?.let { remove(it) }
                    }
                }
            })
        loadMusics()
    }

    private fun remove(selectedItems: List<AudioItem>?) {
        if (selectedItems.isNullOrEmpty()) return

        for (item in selectedItems) {
            // An item leaves the list only when deleteAudio returns true, so an item that fails to
            // delete stays visible and checked.
            if (MediaScanner.getInstance(this).deleteAudio(item) ) {
                adapter?.data?.remove(item)
            }
        }
        // A full refresh is used because the removed items can sit at scattered positions.
        adapter?.notifyDataSetChanged()
        updateSelectedCount()
        val deleteFinishDialog = DeleteFinishDialog(this)
        deleteFinishDialog.show()
    }

    private fun loadMusics() {
        // The emitter never emits values; it only completes, and all UI work happens in
        // doOnComplete.
        disposable = Flowable.create<Int>({
            musics = MediaScanner.getInstance(this).scanAudio()
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                setupRecyclerView()
            }
            .subscribe()
    }

    private fun setupRecyclerView() {
        adapter = AudioAdapter(this)
        val layoutManager = GridLayoutManager(this, 4).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(com.lf.power.quick.charge.R.layout.yh_recycler_empty)
        adapter!!.setNewData(musics)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as AudioItem
            val selectedCount = this.adapter?.data?.count { it.isChecked  } ?: 0
            // With 10 items checked, tapping an unchecked one shows the toast and returns, while
            // tapping a checked one still unchecks it, because the limit applies only when adding.
            if (selectedCount >= 10 && !item.isChecked){
                ToastUtils.showShort("一次最多删除10个文件")
                return@setOnItemClickListener
            }
            item.isChecked = !item.isChecked
            adapter.notifyItemChanged(position)
            updateSelectedCount()
        }
        // The first call shows a count of 0 and disables the clear button, since a fresh scan has
        // nothing checked.
        updateSelectedCount()
    }

    private fun updateSelectedCount() {
        // This is null while the adapter is not yet created, which falls through to the zero
        // branch.
        val selectedCount = adapter?.data?.count { it.isChecked }
        if (selectedCount != null && selectedCount > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择${selectedCount}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear)
                .setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.colorAccent))
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear)
                .setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.colorAccent))
        }
    }

    override fun initListener() {
    }

    override fun onBackPressed() {
        // Disposing stops a scan that is still running from touching the views after the user
        // leaves.
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // This also covers a destroy that happens without back being pressed.
        disposable?.dispose()
        super.onDestroy()
    }
}
