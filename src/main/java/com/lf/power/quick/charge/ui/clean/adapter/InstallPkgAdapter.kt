/*
 * Binds FileItem entries for package files into yh_item_install_pkg rows with icon, name, size and
 * checked state. When an item carries no icon, convert reads one from the archive at item.path
 * through PackageManager, using the adapter's own context property rather than the constructor
 * parameter.
 */
package com.lf.power.quick.charge.ui.clean.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.clean.media.FileItem
import com.lf.power.quick.charge.ui.clean.media.FileUtils

class InstallPkgAdapter(context: Context) : BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.yh_item_install_pkg) {

    override fun convert(holder: BaseViewHolder, item: FileItem) {
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        val ivSelected = holder.getView<ImageView>(R.id.iv_selected)

        // Icon order: the item's own drawable, then the icon read from the file at item.path, then
        // the default iv_nol_apk image.
        val drawable = item.icon
        if (drawable != null) {
            ivIcon.setImageDrawable(drawable)
        } else {
            val apkIcon = loadApkIcon(context, item.path)
            if (apkIcon != null) {
                ivIcon.setImageDrawable(apkIcon)
            } else {
                ivIcon.setImageResource(R.mipmap.iv_nol_apk)
            }
        }

        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_size, FileUtils.formatSize(item.size))
        ivSelected.isSelected = item.isChecked
    }

    fun loadApkIcon(context: Context, apkPath: String?): Drawable? {
        val pm = context.packageManager
        val pkgInfo = if (apkPath != null) {
            pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES)
        } else {
            null
        }
        // Returns null for a null path or a file the package manager cannot parse.
        if (pkgInfo == null) return null

        val appInfo = pkgInfo.applicationInfo
        // Archive info read from a file has no source path, so pointing both dirs at the file lets
        // loadIcon read its resources.
        appInfo.sourceDir = apkPath
        appInfo.publicSourceDir = apkPath

        return try {
            appInfo.loadIcon(pm)
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
