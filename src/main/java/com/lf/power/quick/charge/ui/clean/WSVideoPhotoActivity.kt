/*
 * Scans device media in the background according to the launch extra "file_type", then shows the
 * results in a four-column grid where the user ticks files and deletes them. On a background
 * thread, loadMedia fills the shared items list and signals only completion. On the main thread,
 * the content is then revealed and setupRecyclerView builds the adapter from that list. Taps
 * toggle the checked flag on each MediaItem, capped at 10, and updateSelectionCount keeps the
 * counter and the clear button's enabled state in step. The clear button confirms through a
 * dialog, deletes through MediaScanner, and drops only the items whose deletion succeeded.
 */
package com.lf.power.quick.charge.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.showDeleteFileDialog
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.ui.clean.adapter.VideoPhotoAdapter
import com.lf.power.quick.charge.ui.clean.dialog.DeleteFinishDialog
import com.lf.power.quick.charge.ui.clean.media.MediaItem
import com.lf.power.quick.charge.ui.clean.media.MediaScanner
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

/**
 *视频和图片专清
 */
class WSVideoPhotoActivity : XTBaseActivity() {

    /**
     * Stays null until the scan completes, so anything reading adapter?.data before then sees null
     * and treats the selection as empty.
     */
    private var adapter: VideoPhotoAdapter? = null
    /**
     * Written on the io thread during the scan and read on the main thread only after completion,
     * which is what keeps the two from overlapping; it is only appended to, never cleared.
     */
    private val items = mutableListOf<MediaItem>()
      private var disposable: Disposable? = null
    /**
     * 1 scans videos and images, 2 only images, 3 only videos; any other value, or null when there
     * is no intent, sets no title and loads nothing.
     */
    private var fileType :Int?=null
    override fun getLayoutId() = com.lf.power.quick.charge.R.layout.yh_activity_video_photo

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.rl_waste))
        StatusBarUtil.setTranslucent(this, true)

        // A missing extra falls back to 1, the combined video-and-image mode.
        fileType = intent?.getIntExtra("file_type", 1)

        when (fileType) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "视频、图片专清"
            }

            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "图片专清"
            }

            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "短视频专清"
            }
        }

        ViewClickHelper.setOnClickDebounced(findViewById<RelativeLayout>(R.id.rl_waste), object : ViewClickHelper.ClickListener{
            override fun onClick() {
                onBackPressed()
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById<TextView>(R.id.tv_clear), object : ViewClickHelper.ClickListener{
            override fun onClick() {
                // The selection is captured when the button is pressed, so the dialog count and
                // the later deletion use the same list; before the scan ends this is null and the
                // dialog gets 0.
                val selectedItems = adapter?.data?.filter { it.isChecked }
                this@WSVideoPhotoActivity.showDeleteFileDialog(
                    selectedItems?.size ?: 0
                ) {
                    // 删除操作
                    removeSelectedItems(selectedItems)              }
            }
        })

        loadMedia()
    }
    private fun removeSelectedItems(selectedItems: List<MediaItem>?) {
        // A null or empty selection does nothing, so no finish dialog appears.
        selectedItems?.takeIf { it.isNotEmpty() }?.let { selected ->
            selected.forEach { item ->
                // 执行删除操作
                if (MediaScanner.getInstance(this).deleteMedia(item)){
                    // An item leaves the list only if deleteMedia reports success; a failed one
                    // stays, still checked.
                    adapter?.data?.remove(item)
                }
            }
            // A full refresh is used because several scattered positions may have been removed.
            adapter?.notifyDataSetChanged()
            updateSelectionCount()
            DeleteFinishDialog(this).show()
        }
    }

    private fun loadMedia() {
        // No values are ever emitted; onComplete alone tells the main thread that items is ready,
        // so the ERROR backpressure strategy never comes into play.
        disposable = Flowable.create(object : FlowableOnSubscribe<Int> {
            override fun subscribe(emitter: FlowableEmitter<Int?>) {
                when (fileType) {
                    1 -> {
                        val videos = MediaScanner.getInstance(this@WSVideoPhotoActivity).scanVideos()
                        val images = MediaScanner.getInstance(this@WSVideoPhotoActivity).scanImages()
                        items.addAll(videos)
                        items.addAll(images)
                    }

                    2 -> {
                        val images = MediaScanner.getInstance(this@WSVideoPhotoActivity).scanImages()
                        items.addAll(images)
                    }

                    3 -> {
                        val videos = MediaScanner.getInstance(this@WSVideoPhotoActivity).scanVideos()
                        items.addAll(videos)
                    }
                }
                // Completion is signalled even for an unknown fileType, leading to an empty grid
                // and the empty view.
                emitter.onComplete()
            }
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io()) //设置被观察者在io线程中进行
            .observeOn(AndroidSchedulers.mainThread()) //设置观察者在主线程中进行
            .doOnComplete(object : Action {
                override fun run() {
                    // Swaps the scanning placeholder for the list only once the scan has finished.
                    findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE

                    setupRecyclerView()
                }
            })

            .subscribe()
    }

    private fun setupRecyclerView() {
        adapter = VideoPhotoAdapter(this)
        val gridLayoutManager = GridLayoutManager(this,4)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Shown in place of the grid when the scan found nothing.
        adapter!!.setEmptyView(com.lf.power.quick.charge.R.layout.yh_recycler_empty)
        adapter!!.setNewData(items)

        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as MediaItem
                // Elvis binds tighter than >=, so a null count counts as 0; with 10 already
                // checked, a tap on an unchecked item is refused with a toast, while a tap on a
                // checked one still unchecks it (10 becomes 9).
                if (this@WSVideoPhotoActivity.adapter?.data?.count { it.isChecked } ?: 0 >= 10 && !item.isChecked) {
                    ToastUtils.showShort("一次最多删除10个文件")
                    return
                }
                item.isChecked = !item.isChecked
                adapter.notifyItemChanged(position)
                updateSelectionCount()
            }
        })
        // Sets the initial "0 selected" text and a disabled button as soon as the grid appears.
        updateSelectionCount()
    }

    private fun updateSelectionCount() {
        // Null before setupRecyclerView runs, which takes the else branch.
        val count = adapter?.data?.count { it.isChecked }

        // The clear button is enabled only while at least one item is checked.
        if (count != null && count > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择${count}张"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.colorAccent))
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择0张"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.colorAccent))
        }
    }

    override fun onBackPressed() {
        // Stops a scan still in progress when the user leaves; disposing again in onDestroy has no
        // further effect.
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun initListener() {}
}
