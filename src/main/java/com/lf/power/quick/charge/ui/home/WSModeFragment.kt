/*
 * Lets the user pick one of four power modes, saves the choice under "mode_type" and, for the
 * three preset modes, writes system brightness and rotation settings. Each mode tile click goes
 * through showModeDialog. That method first makes sure the write-settings permission is granted
 * via checkAndRequestPermission, then shows an interstitial ad. After the ad it opens either the
 * custom-mode screen or a ModeSwitchDialog. An action that needs the permission waits in
 * pendingAction and runs from onActivityResult once the settings page returns with access granted.
 * refreshData applies a mode, and refreshUI shows the stored mode on four selectable icons.
 */
package com.lf.power.quick.charge.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import com.lf.power.quick.R
import com.lf.power.quick.charge.app.XTMyApplication
import com.lf.power.quick.charge.config.loadGgInterstitial
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.dialog.ModeSwitchDialog
import com.lf.power.quick.charge.dialog.PermissionDialog
import com.lf.power.quick.charge.ui.base.XTBaseFragment
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper

class WSModeFragment: XTBaseFragment() {

    val requiredPermissions = arrayOf(Manifest.permission.WRITE_SETTINGS)

    /**
     * Holds the action waiting on the write-settings grant; each call to checkAndRequestPermission
     * replaces it, so only the most recently requested action can run after a return from
     * settings.
     */
    private var pendingAction:(()->Unit)? = null

    override fun setLayoutResId(): Int {
        return com.lf.power.quick.charge.R.layout.zh_fragment_mode
    }

    override fun initView() {

    }

    override fun initData() {
        // The four tiles map to mode numbers 1 to 4; debounced clicks keep a fast double tap from
        // stacking permission dialogs or ads.
        ViewClickHelper.setOnClickDebounced(
            requireView().findViewById(R.id.ll_mode1),
            object : ViewClickHelper.ClickListener{
                override fun onClick() {
                    showModeDialog(1)
                }
            }
        )
        ViewClickHelper.setOnClickDebounced(
            requireView().findViewById(R.id.ll_mode2),
            object : ViewClickHelper.ClickListener{
                override fun onClick() {
                    showModeDialog(2)
                }
            }
        )
        ViewClickHelper.setOnClickDebounced(
            requireView().findViewById(R.id.ll_mode3),
            object : ViewClickHelper.ClickListener{
                override fun onClick() {
                    showModeDialog(3)
                }
            }
        )
        ViewClickHelper.setOnClickDebounced(
            requireView().findViewById(R.id.ll_mode4),
            object : ViewClickHelper.ClickListener{
                override fun onClick() {
                    showModeDialog(4)
                }
            }
        )
        // Selection state is read from storage before any click, so a mode saved in an earlier
        // session shows as selected when the view first appears.
        refreshUI()
        loadGGN()
    }
    /**
     * Fills the ad container; it is called again after returning from the settings page or the
     * custom-mode screen.
     */
    fun loadGGN(){
        requireActivity().loadGgNative(requireView().findViewById(R.id.fl_a_container))
    }
    /**
     * Keeps the action in pendingAction so it can still run after the user returns from the
     * write-settings page. If the permission is already granted, the action runs at once. Refusing
     * in the dialog drops the action.
     */
    private fun checkAndRequestPermission(action:(()->Unit)? = null){
        // Stored before the check so that onActivityResult can still find it after the system
        // settings page returns.
        pendingAction = action
        if(Settings.System.canWrite(XTMyApplication.CONTEXT)){
            action?.invoke()
        }else{
            val dialog = PermissionDialog(requireActivity())
            dialog.listener = object : PermissionDialog.OnPermissionListener{
                override fun onConfirm() {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + requireActivity().packageName)
                    )
                    // Request code 999 sends the return to the branch in onActivityResult that
                    // checks canWrite again and only then runs pendingAction.
                    startActivityForResult(intent,999)
                }

                override fun onCancel() {
                }
            }
            dialog.show()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the permission page (999) and the custom-mode screen (1002) reload the native ad on
        // return.
        if(requestCode == 999 || requestCode == 1002){
            loadGGN()
        }

        if(requestCode == 999){
            if(Settings.System.canWrite(XTMyApplication.CONTEXT)){
                pendingAction?.invoke()
            }else{
              ToastUtils.showShort("此功能需要开启权限才可使用")
            }
        }else if(requestCode == 1002){
            // Any return from the custom-mode screen marks mode 1 as current, whatever the result
            // code, because the result code is not checked here.
            refreshData(1)
        }
    }
    //1自定义 2~4预设模式
    private fun showModeDialog(type:Int){
        when(type){

            // Mode 1 opens the custom-mode screen; its return arrives as request 1002 and is
            // applied as mode 1.
            1 -> {
                checkAndRequestPermission{
                    requireActivity().loadGgInterstitial {
                        startActivityForResult(Intent(requireActivity(),WSModeCustomActivity::class.java),1002)
                    }
                }
            }
            2,3,4 -> {
                checkAndRequestPermission{
                    requireActivity().loadGgInterstitial {
                        // The dialog is built for the tapped preset, and the value passed to
                        // onModeSelected is what gets applied; for example, choosing preset 3
                        // stores mode_type 3 and sets automatic brightness.
                        val dialog = ModeSwitchDialog(requireActivity(),type)
                        dialog.listener = object : ModeSwitchDialog.OnModeSelectListener{
                            override fun onModeSelected(mode: Int) {
                                refreshData(mode)
                            }
                        }
                        dialog.show()
                    }
                }
            }
        }
    }
    /**
     * Stores the mode first. For presets 2 to 4 it then writes brightness mode and rotation lock
     * through Settings.System and saves matching flags. Mode 1, or any other value, only stores
     * mode_type before the icons are redrawn. The system writes rely on the write-settings grant
     * checked in showModeDialog.
     */
    fun refreshData(type:Int){
        MmkvUtils.put("mode_type",type)
        when(type){
            // Preset 2 differs from preset 3 only in saving "shock" as true.
            2 ->{
                Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                MmkvUtils.put("light_level",4)
                MmkvUtils.put("shock",true)
                MmkvUtils.put("synchro",false)
                MmkvUtils.put("bluetooth",false)
                Settings.System.putInt(requireActivity().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                MmkvUtils.put("screen_rotation",false)
                val locationManager =
                    requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // 若GPS已开启，则跳转到位置设置页
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    // Request code 1001 matches neither branch in onActivityResult, so returning
                    // from location settings triggers no further work here.
                    startActivityForResult(intent,1001);
                }
            }
            3 ->{
                Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                MmkvUtils.put("light_level",4)
                MmkvUtils.put("shock",false)
                MmkvUtils.put("synchro",false)
                MmkvUtils.put("bluetooth",false)
                Settings.System.putInt(requireActivity().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                MmkvUtils.put("screen_rotation",false)
                val locationManager =
                    requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // 若GPS已开启，则跳转到位置设置页
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent,1001);
                }
            }
            // Preset 4 switches to manual brightness and saves light_level 0 instead of the 4 used
            // by presets 2 and 3.
            4 ->{
                Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                // 系统亮度值范围为0~255，调为较暗值
                Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                MmkvUtils.put("light_level",0)
                MmkvUtils.put("shock",false)
                MmkvUtils.put("synchro",false)
                MmkvUtils.put("bluetooth",false)
                Settings.System.putInt(requireActivity().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                MmkvUtils.put("screen_rotation",false)
                val locationManager =
                    requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // 若GPS已开启，则跳转到位置设置页
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent,1001);
                }
            }
        }
        // Redraws the icons from storage, so the stored mode, not the tapped tile, decides what is
        // shown as selected.
        refreshUI()
    }

    /**
     * Each icon is selected only when the stored mode equals its number, so at most one of the
     * four is selected; a stored value outside 1 to 4 leaves none selected.
     */
    private fun refreshUI(){
        requireView().findViewById<ImageView>(R.id.image_mode1).isSelected = MmkvUtils.getInt("mode_type") == 1
        requireView().findViewById<ImageView>(R.id.image_mode2).isSelected = MmkvUtils.getInt("mode_type") == 2
        requireView().findViewById<ImageView>(R.id.image_mode3).isSelected = MmkvUtils.getInt("mode_type") == 3
        requireView().findViewById<ImageView>(R.id.image_mode4).isSelected = MmkvUtils.getInt("mode_type") == 4
    }

    /**
     * Showing a hidden fragment does not rebuild its view, so the stored mode is read again here
     * in case it changed while the fragment was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            refreshUI()
        }
    }
}
