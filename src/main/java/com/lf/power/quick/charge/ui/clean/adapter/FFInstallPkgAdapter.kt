/*
 * Binds package file entries to rows that show an icon, a name, a formatted size and the selection
 * state. The icon is the entry's stored drawable if it has one. Otherwise it is read from the
 * package archive at the entry's path, and a default image is used when neither gives one.
 */
package com.lf.power.quick.charge.ui.clean.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.clean.bean.FileBean
import com.lf.power.quick.charge.ui.clean.bean.FileUtils

class FFInstallPkgAdapter(context: Context) : BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.yh_item_install_pkg) {

    override fun convert(helper: BaseViewHolder, item: FileBean) {
        val imageView = helper.getView<ImageView>(R.id.iv_icon)
        val constraintLayout = helper.getView<ImageView>(R.id.iv_selected)
        if (item.drawable != null) {
            imageView.setImageDrawable(item.drawable)

        } else {
            // The archive is parsed again on every bind without a stored drawable, because the
            // result is not saved back on the item.
            val drawable = getApkIcon(context, item.path)
            if (drawable != null) {
                imageView.setImageDrawable(drawable)
            } else {
                imageView.setImageResource(R.mipmap.iv_nol_apk)
            }
        }
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_size, FileUtils.formetFileSize(item.size).toString())
        constraintLayout.isSelected = item.isSelect
    }

    fun getApkIcon(context: Context, sourceDir: String?): Drawable? {
        val pm = context.packageManager
        // Reads the archive file without installing it. The result is null when the file cannot be
        // parsed as a package.
        val packageInfo = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES)
        if (packageInfo != null) {
            val appInfo = packageInfo.applicationInfo
            // Both source paths are pointed at the archive so that loadIcon reads resources from
            // this file.
            appInfo.sourceDir = sourceDir
            appInfo.publicSourceDir = sourceDir
            try {
                return appInfo.loadIcon(pm)
            } catch (e: OutOfMemoryError) {
                return null
            }

        }
        return null
    }
}
