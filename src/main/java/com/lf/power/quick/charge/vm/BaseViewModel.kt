package com.lf.power.quick.charge.vm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * View models start their work with launch { }, which runs on the main dispatcher and is
 * cancelled when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }
}
