/*
 * Activity helpers for click binding, mobile-number checks, a delete confirmation dialog and a
 * permission gate. The permission gate runs its callback at once when every permission is already
 * held. Otherwise it shows PermissionDialog, and the system request starts only after the user
 * confirms that dialog. RxPermissions then reports whether all were granted. The result either
 * runs the callback or shows SettingsHintDialog. loadGgInterstitial and loadGgVideo just invoke
 * their callback, and loadGgNative does nothing.
 */
package com.lf.power.quick.charge.config

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lf.power.quick.charge.app.XTMyApplication
import com.lf.power.quick.charge.ui.clean.dialog.DeleteConfirmDialog
import com.lf.power.quick.charge.ui.clean.dialog.PermissionDialog
import com.lf.power.quick.charge.ui.clean.dialog.SettingsHintDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.util.regex.Pattern

/**
 * The write and read external storage permissions, ready to pass as the array for checkPermission.
 */
val storagePermissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        , android.Manifest.permission.READ_EXTERNAL_STORAGE)

/**
 * The listener hands the clicked View back cast to T, so block sees the receiver's own type.
 * Crossinline lets block be captured inside that listener lambda.
 */
inline fun <T : View> T.bindClick(crossinline block: (T) -> Unit) {
    setOnClickListener { block(it as T) }
}

/**
 * Matches exactly 11 digits that start with 1 and whose second digit is 3 to 9. For example,
 * "13812345678" passes, while "12812345678" and "1381234567" fail. A null phone makes matcher
 * throw, and the catch turns that into false.
 */
fun isValidMobile(phone: String?): Boolean {
    try {
        val regex =
            "^1[3-9]\\d{9}$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(phone)
        return matcher.matches()
    } catch (e: Exception) {
        return false
    }

}

/**
 * Invokes callback immediately when one is given; loadGgVideo below behaves the same way.
 */
fun Activity.loadGgInterstitial(callback: (() -> Unit)? = null) {
    // 默认callback要不要执行
    callback?.invoke()

}

/**
 * 视频广告
 */
fun Activity.loadGgVideo(callback: (() -> Unit)? = null) {
    // 默认callback要不要执行
    callback?.invoke()

}

/**
 * 文件删除确认弹窗
 */
fun Activity.showDeleteFileDialog(number: Int, callback: (() -> Unit)?) {
    // number goes to DeleteConfirmDialog unchanged, and callback runs only from onConfirm.
    val dialog = DeleteConfirmDialog(this, number)
    dialog.setListener(object : DeleteConfirmDialog.OnConfirmListener {
        override fun onConfirm() {
            callback?.invoke()
        }

    })
    dialog.show()
}

/**
 * App权限判断
 */
fun FragmentActivity.checkPermission(permissions: Array<String>, callback: (() -> Unit)?) {
    if (hasPermissions(*permissions)) {
        callback?.invoke()
    } else {
        val dialog = PermissionDialog(this)
        dialog.setListener(object : PermissionDialog.OnPermissionListener {
            override fun onConfirm() {
                val rxPermission = RxPermissions(this@checkPermission)
                // requestEach emits one Permission per name; all() folds them, so the callback
                // runs once when every one is granted and the hint dialog shows once otherwise.
                rxPermission.requestEach(*permissions).all { it.granted }
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean) {
                            // On any denial the callback is skipped, and SettingsHintDialog is
                            // shown with 0.
                            if (granted) {
                                callback?.invoke()
                            } else {
                                val dialog = SettingsHintDialog(this@checkPermission, 0)
                                dialog.show()
                            }
                        }

                    })
            }
        })
        dialog.show()
    }
}

/**
 * Stops at the first permission that is not granted, and an empty argument list returns true.
 */
fun hasPermissions(vararg permissions: String): Boolean {
    var result = true
    for (perm in permissions) {
        if (!isPermissionGranted(perm)) {
            result = false
            break
        }
    }
    return result
}

private fun isPermissionGranted(permission: String): Boolean {
    // Below API 23 this returns true without checking. From API 23 on, it asks ContextCompat using
    // the application context.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
        XTMyApplication.CONTEXT,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * 广告
 */
fun Activity.loadGgNative(view: ViewGroup, callback: (() -> Unit)? = null) {

}
