/*
 * Lets the user set device options from one screen: a brightness bar and toggle buttons for
 * vibration, sync, Bluetooth, rotation and location. Each option's state is stored in MmkvUtils
 * under its own key, and refreshSettingsState reads those keys to set the bar position and each
 * button's selected state. Brightness and rotation changes are also written to Settings.System,
 * and turning vibration on vibrates once. For location, the system location screen is opened, and
 * GPS state is read from LocationManager when that screen returns with request 1001.
 */
package com.lf.power.quick.charge.ui.home

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper

class WSModeCustomActivity : XTBaseActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        MmkvUtils.put("isFirst", true)
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.rl_top))
        StatusBarUtil.setTranslucent(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        //亮度
        val seekbar = findViewById<SeekBar>(R.id.seekbar)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only the user's moves write: the setProgress on open must not change brightness.
                if (!fromUser) return
                // The top of the bar (255) is the automatic position: it switches the system to
                // automatic brightness and stores level 4 without writing a brightness value.
                if (progress == 255) {
                    MmkvUtils.put("light_level", 4)
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                    )
                } else {
                    // Any other position switches to manual mode before writing the value. For
                    // example, progress 100 sets brightness 100 and stores level 100 / 64 = 1, and
                    // progress 254 stores 3. Settings.System.putInt throws a SecurityException
                    // unless the app holds the write-settings grant.
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                    )
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress)
                    MmkvUtils.put("light_level", progress / 64)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        //震动
        ViewClickHelper.setOnClickRapid(findViewById(R.id.iv_check_2), object : ViewClickHelper.ClickListener {
            // The value read before the flip decides the new state, and the button's selected
            // state mirrors the flipped value.
            override fun onClick() {
                val shock = MmkvUtils.getBoolean("shock")
                if (!shock) {
                    // Vibrates for 1500 ms only when the flag goes from off to on; turning it off
                    // is silent.
                    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // 开启震动
                    vibrator.vibrate(1500)
                }
                MmkvUtils.put("shock", !shock)
                findViewById<ImageButton>(R.id.iv_check_2).isSelected = !shock
            }
        })

        //同步
        ViewClickHelper.setOnClickRapid(findViewById(R.id.iv_check_3), object : ViewClickHelper.ClickListener {
            // Only the stored flag and the button state change here; no system setting is touched.
            override fun onClick() {
                val synchro = MmkvUtils.getBoolean("synchro")
                MmkvUtils.put("synchro", !synchro)
                findViewById<ImageButton>(R.id.iv_check_3).isSelected = !synchro
            }
        })

        //蓝牙
        ViewClickHelper.setOnClickRapid(findViewById(R.id.iv_check_4), object : ViewClickHelper.ClickListener {
            // Same flip as sync: it stores the inverted flag and mirrors it on the button, with no
            // Bluetooth call in this handler.
            override fun onClick() {
                val bluetooth = MmkvUtils.getBoolean("bluetooth")
                MmkvUtils.put("bluetooth", !bluetooth)
                findViewById<ImageButton>(R.id.iv_check_4).isSelected = !bluetooth
            }
        })

        //屏幕旋转
        ViewClickHelper.setOnClickRapid(findViewById(R.id.iv_check_5), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                val screenRotation = MmkvUtils.getBoolean("screen_rotation")
                // Writes 1 when the stored flag was off and 0 when it was on, so the system value
                // follows the stored flag rather than the current system setting.
                if (!screenRotation) {
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        1
                    )
                } else {
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        0
                    )
                }
                MmkvUtils.put("screen_rotation", !screenRotation)
                findViewById<ImageButton>(R.id.iv_check_5).isSelected = !screenRotation
            }
        })

        //定位
        ViewClickHelper.setOnClickRapid(findViewById(R.id.iv_check_6), object : ViewClickHelper.ClickListener {
            // This screen does not change location itself; it opens the system location screen,
            // and onActivityResult reads the outcome under request 1001.
            override fun onClick() {
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(intent, 1001)
            }
        })


        val flAdContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        loadGgNative(flAdContainer)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // resultCode is ignored; the GPS provider's current state is taken as the answer,
            // whatever the user did in the system screen.
            1001 -> {
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                findViewById<ImageButton>(R.id.iv_check_6).isSelected = gpsEnabled
            }

            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.zh_activity_mode_custom;
    }

    override fun initListener() {
        refreshSettingsState()
    }

    private fun refreshSettingsState() {
        //亮度
        val level = MmkvUtils.getInt("light_level")
        // Turns a stored level back into a bar position: level 0 gives 63, level 2 gives 191,
        // level 3 gives 254 (255 is the automatic position) and level 4 gives 255.
        if (level == 4) {
            findViewById<SeekBar>(R.id.seekbar).progress = 255
        } else {
            findViewById<SeekBar>(R.id.seekbar).progress = minOf((level + 1) * 64 - 1, 254)
        }
        MmkvUtils.put("light_level", level)
        //震动
        val shock = MmkvUtils.getBoolean("shock")
        findViewById<ImageButton>(R.id.iv_check_2).isSelected = shock

        //同步
        val synchro = MmkvUtils.getBoolean("synchro")
        findViewById<ImageButton>(R.id.iv_check_3).isSelected = synchro

        //蓝牙
        val bluetooth = MmkvUtils.getBoolean("bluetooth")
        findViewById<ImageButton>(R.id.iv_check_4).isSelected = bluetooth

        //屏幕旋转
        val screenRotation = MmkvUtils.getBoolean("screen_rotation")
        findViewById<ImageButton>(R.id.iv_check_5).isSelected = screenRotation

        //定位
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        findViewById<ImageButton>(R.id.iv_check_6).isSelected = gpsEnabled

    }

}
