/*
 * Lets the user pick one of four modes and applies the matching system and stored settings. Each
 * mode row click goes to callSelectMode, which routes through requestWriteSettings so that the
 * work runs only once WRITE_SETTINGS is granted. Mode 1 opens WSModeCustomActivity and is applied
 * when that screen returns. Modes 2 to 4 are applied through a ModeSwitchDialog callback.
 * applyModeSettings saves the chosen mode under "mode_type", and refreshModeSelection reads that
 * key to mark the matching icon.
 */
package com.lf.power.quick.charge.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.app.XTMyApplication
import com.lf.power.quick.charge.dialog.ModeSwitchDialog
import com.lf.power.quick.charge.dialog.PermissionDialog
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import kotlinx.android.synthetic.main.zh_activity_mode.*

class WSModeActivity : XTBaseActivity() {
    // Deferred work held across the trip to the system permission screen, so onActivityResult can
    // run it for request code 999. Each call to requestWriteSettings replaces it.
    private var pendingAction: (() -> Unit)? = null
    private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.WRITE_SETTINGS)

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_mode
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, rl_top)
        StatusBarUtil.setTranslucent(this)

        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {

        ll_mode1.apply { ViewClickHelper.setOnClickDebounced(this, object : ViewClickHelper.ClickListener{
            override fun onClick() {
                callSelectMode(1)
            }
        }) }
        ll_mode2.apply { ViewClickHelper.setOnClickDebounced(this, object : ViewClickHelper.ClickListener{
            override fun onClick() {
                callSelectMode(2)
            }
        }) }
        ll_mode3.apply { ViewClickHelper.setOnClickDebounced(this, object : ViewClickHelper.ClickListener{
            override fun onClick() {
                callSelectMode(3)
            }
        }) }
        ll_mode4.apply { ViewClickHelper.setOnClickDebounced(this, object : ViewClickHelper.ClickListener{
            override fun onClick() {
                callSelectMode(4)
            }
        }) }
        // Runs once listeners are set, so the icons show the mode saved from an earlier session as
        // soon as the screen opens.
        refreshModeSelection()
    }

    // ==========权限校验==========
    private fun requestWriteSettings(action: (() -> Unit)?) {
        // Stored before the permission check even when the action runs at once, so a later 999
        // result replays the most recent request.
        pendingAction = action
        // The live permission check comes before the "isRefuse" flag. A user who granted the
        // permission in system settings after refusing still gets the action.
        if (Settings.System.canWrite(XTMyApplication.CONTEXT)) {
            action?.invoke()
        } else {
            // After the user has cancelled the dialog once, this flag stays true and the dialog
            // never shows again. From then on, a missing permission only produces a toast and the
            // action is dropped.
            if (MmkvUtils.getBoolean("isRefuse")) {
                ToastUtils.showLong("请到设置-应用-权限管理中开启修改系统设置权限")
                return
            }
            val dialog = PermissionDialog(this)
            dialog.listener = object : PermissionDialog.OnPermissionListener {
                override fun onConfirm() {
                    Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:$packageName")
                    ).let {
                        // Request code 999 is the one onActivityResult matches to recheck the
                        // permission and run pendingAction.
                        startActivityForResult(
                            it,
                            999
                        )
                    }
                }

                override fun onCancel() {
                    // Persisted, so the refusal survives restarts and suppresses the dialog in
                    // every later call.
                    MmkvUtils.put("isRefuse", true)
                }
            }
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // resultCode is not consulted; the permission is queried again instead, and the stored
            // action runs only if it is now granted.
            999 -> { // 权限授权回来
                if (Settings.System.canWrite(XTMyApplication.CONTEXT)) {
                    pendingAction?.invoke()
                } else {
                    ToastUtils.showLong("此功能需要开启权限才可使用")
                }
            }

            // Applies mode 1 whatever the custom screen returned, so leaving it with back still
            // records mode 1. applyModeSettings has no branch for 1: it only saves "mode_type" and
            // refreshes the icons.
            1002 -> { // 模式1回来
                applyModeSettings(1)
            }

            else -> {}
        }
    }

    private fun callSelectMode(mode: Int) {
        when (mode) {
            // The custom screen opens only after the permission gate passes; its return arrives as
            // request 1002.
            1 -> requestWriteSettings { startActivityForResult(Intent(this, WSModeCustomActivity::class.java), 1002) }
            2, 3, 4 -> requestWriteSettings {
                val dialog = ModeSwitchDialog(this, mode)
                dialog.listener = object : ModeSwitchDialog.OnModeSelectListener {
                    // The mode applied is the one this callback reports, which shadows the mode
                    // clicked.
                    override fun onModeSelected(mode: Int) {
                        applyModeSettings(mode)
                    }
                }
                dialog.show()
            }
        }
    }

    // Saves the mode first, then writes system settings and stored flags. Modes 2 and 3 differ
    // only in "shock" (true for 2, false for 3). Mode 4 also switches brightness to manual and
    // sets a fixed level. Any other value only saves "mode_type" and refreshes the icons.
    private fun applyModeSettings(mode: Int) {
        MmkvUtils.put("mode_type", mode)
        when (mode) {
            2 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                MmkvUtils.put("light_level", 4)
                MmkvUtils.put("shock", true)
                MmkvUtils.put("synchro", false)
                MmkvUtils.put("bluetooth", false)
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0 // 0=关，1=开
                )
                MmkvUtils.put("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Location cannot be set from here, so when the GPS provider is on, the location
                // settings page opens for the user. Request code 1001 has no case in
                // onActivityResult and falls into the empty else.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent().apply {
                        // 打开定位设置页（所有定位开关都在这里）
                        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    }
                    startActivityForResult(intent, 1001)
                }
            }

            3 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                MmkvUtils.put("light_level", 4)
                MmkvUtils.put("shock", false)
                MmkvUtils.put("synchro", false)
                MmkvUtils.put("bluetooth", false)
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0 // 0=关，1=开
                )
                MmkvUtils.put("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent().apply {
                        // 打开定位设置页（所有定位开关都在这里）
                        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    }
                    startActivityForResult(intent, 1001)
                }
            }

            4 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
                // The manual brightness mode is set first, so the fixed value below is the level
                // that takes effect.
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    63
                )
                MmkvUtils.put("light_level", 0)
                MmkvUtils.put("shock", false)
                MmkvUtils.put("synchro", false)
                MmkvUtils.put("bluetooth", false)
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0 // 0=关，1=开
                )
                MmkvUtils.put("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent().apply {
                        // 打开定位设置页（所有定位开关都在这里）
                        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    }
                    startActivityForResult(intent, 1001)
                }
            }
        }
        // Runs on every path, including mode 1, so the icons always match the value just saved.
        refreshModeSelection()
    }

    private fun refreshModeSelection() {
        // Each icon compares against the same stored value, so at most one is selected. A stored
        // value outside 1 to 4 leaves all four icons unselected.
        image_mode1.isSelected = MmkvUtils.getInt("mode_type") == 1
        image_mode2.isSelected = MmkvUtils.getInt("mode_type") == 2
        image_mode3.isSelected = MmkvUtils.getInt("mode_type") == 3
        image_mode4.isSelected = MmkvUtils.getInt("mode_type") == 4
    }
}
