package com.lf.power.quick.charge.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lf.power.quick.charge.bean.XTBatteryChangeEvent
import com.lf.power.quick.charge.bean.XTBatteryConnectEvent

/**
 * The app's battery data source: the sticky ACTION_BATTERY_CHANGED broadcast and the power
 * connected/disconnected broadcasts, as one change stream and one connect stream. The change is
 * posted before the connect event, because the connect observers read the last percent; both are
 * posted, so the sticky broadcast that registering delivers reaches observers only once a screen
 * has attached them all, in that order.
 */
class BatteryViewModel(application: Application) : AndroidViewModel(application) {

    private val changeData = MutableLiveData<XTBatteryChangeEvent>()
    private val connectData = MutableLiveData<XTBatteryConnectEvent>()

    val batteryChangeData: LiveData<XTBatteryChangeEvent> get() = changeData
    val batteryConnectData: LiveData<XTBatteryConnectEvent> get() = connectData

    fun getBatteryChangeEvent(): LiveData<XTBatteryChangeEvent> = changeData
    fun changeLiveData(): LiveData<XTBatteryChangeEvent> = changeData
    fun batteryLiveData(): LiveData<XTBatteryChangeEvent> = changeData
    fun getConnectEvent(): LiveData<XTBatteryConnectEvent> = connectData
    fun connectLiveData(): LiveData<XTBatteryConnectEvent> = connectData

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    val percent = if (level < 0 || scale <= 0) -1 else level * 100 / scale
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    changeData.postValue(XTBatteryChangeEvent(
                        percent,
                        intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
                        "${voltage}mV",
                        intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
                    ))
                    connectData.postValue(
                        XTBatteryConnectEvent(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0))
                }
                Intent.ACTION_POWER_CONNECTED -> connectData.postValue(XTBatteryConnectEvent(true))
                Intent.ACTION_POWER_DISCONNECTED -> connectData.postValue(XTBatteryConnectEvent(false))
            }
        }
    }

    init {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        application.registerReceiver(receiver, filter)
    }

    override fun onCleared() {
        getApplication<Application>().unregisterReceiver(receiver)
        super.onCleared()
    }
}
