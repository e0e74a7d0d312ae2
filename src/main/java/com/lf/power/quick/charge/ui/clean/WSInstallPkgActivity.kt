/*
 * Scans for files through MediaScanner on an IO thread, then on the main thread hides the scanning
 * view and fills a checkable list with the results. The scan result is kept in fileList, and
 * setupRecyclerView reads it only after the scan completes, so the adapter is null until then.
 * Tapping an item toggles its check, with at most 10 checked at once. The clear button confirms,
 * then deletes each checked file and shows a finish dialog.
 */
package com.lf.power.quick.charge.ui.clean

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.config.showDeleteFileDialog
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.ui.clean.adapter.InstallPkgAdapter
import com.lf.power.quick.charge.ui.clean.dialog.DeleteFinishDialog
import com.lf.power.quick.charge.ui.clean.media.FileItem
import com.lf.power.quick.charge.ui.clean.media.MediaScanner
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.yh_activity_install_pkg.*

/**
 * APK文件清理页面
 */
class WSInstallPkgActivity : XTBaseActivity() {

    // Stays null until the scan completes, which is why every other method reaches it with safe
    // calls.
    private var adapter: InstallPkgAdapter? = null
    // Written on the IO thread by the scan and read on the main thread in setupRecyclerView, which
    // runs only after onComplete.
    private var fileList: MutableList<FileItem> = mutableListOf()
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.yh_activity_install_pkg
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, rl_waste)
        StatusBarUtil.setTranslucent(this, true)
        ViewClickHelper.setOnClickDebounced(rl_waste, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })

        ViewClickHelper.setOnClickDebounced(tv_clear, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                // If the list has not been built yet, selectedFiles is null and the dialog is
                // asked about 0 files.
                val selectedFiles = adapter?.data?.filter { it.isChecked }
                this@WSInstallPkgActivity.showDeleteFileDialog(selectedFiles?.size ?: 0) {
                    onFilesDeleted(selectedFiles)
                }
            }
        })

        // 扫描文件
        loadFiles()
    }

    override fun initListener() {
    }

    private fun onFilesDeleted(deleteFileList: List<FileItem>?) {
        // Null or empty selections return here, so no finish dialog appears.
        if (deleteFileList.isNullOrEmpty()) {
            return
        }

        // 从本地列表中删除
        for (item in deleteFileList) {
            // An item leaves the list only when deleteFile returns true, so files that fail to
            // delete stay listed and checked.
            if (MediaScanner.getInstance(this@WSInstallPkgActivity).deleteFile(item)) {
                adapter?.data?.remove(item)
            }
        }

        // 更新UI
        adapter?.notifyDataSetChanged()
        // Recounts the checks after removal and disables the clear button if none remain.
        updateSelectionCount()

        val dialog = DeleteFinishDialog(this@WSInstallPkgActivity)
        dialog.show()

    }

    /**
     * 加载文件列表
     */
    private fun loadFiles() {
        // Emits no items, only completion, so the scan's only output is the fileList assignment.
        disposable = Flowable.create(FlowableOnSubscribe<Int>{ emitter ->
            fileList = MediaScanner.getInstance(this@WSInstallPkgActivity).scanFiles(1)
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io()) // 将任务放到 IO 线程
            .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程更新 UI
            .doOnComplete {
                // Runs on the main thread because of observeOn, so views can be changed here.
                rl_scaning.visibility = View.GONE
                ll_content.visibility = View.VISIBLE
                setupRecyclerView()
            }
            .subscribe()
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        adapter = InstallPkgAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // Shown when the scan returns an empty list.
        adapter!!.setEmptyView(R.layout.yh_recycler_empty)
        adapter!!.setNewData(fileList)

        // 设置item点击事件
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val fileItem = adapter.data[position] as FileItem
            // Counts through the activity's adapter field, because the lambda parameter named
            // adapter shadows it.
            val checkedCount = this@WSInstallPkgActivity.adapter?.data?.count { it.isChecked }

            // With 10 already checked, tapping an unchecked item shows a toast and returns.
            // Tapping a checked item still unchecks it.
            if ((checkedCount?:0) >= 10 && !fileItem.isChecked) {
                ToastUtils.showShort("一次最多删除10个文件")
                return@setOnItemClickListener
            }

            fileItem.isChecked = !fileItem.isChecked
            adapter.notifyItemChanged(position)
            updateSelectionCount()
        }

        // Sets the label and button from any isChecked flags the scanned items already carry.
        updateSelectionCount()
    }

    /**
     * 更新已选择数量显示
     */
    private fun updateSelectionCount() {
        val checkedCount = adapter?.data?.count { it.isChecked }
        // The count is null before the adapter exists and is treated like 0.
        if (checkedCount != null && checkedCount > 0) {
            tv_select_count.text = "已选择${checkedCount}个"
            tv_clear.isEnabled = true
            tv_clear.setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            tv_select_count.text = "已选择0个"
            tv_clear.isEnabled = false
            tv_clear.setTextColor(resources.getColor(R.color.colorAccent))
        }
    }

    override fun onBackPressed() {
        // Disposes the scan subscription so its completion callback does not build the list after
        // leaving.
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Also covers exits that do not pass through onBackPressed.
        disposable?.dispose()
        super.onDestroy()
    }
}
