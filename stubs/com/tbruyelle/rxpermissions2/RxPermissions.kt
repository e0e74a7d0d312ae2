// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): asks the system for the permissions
// through the activity's ActivityResultRegistry (ActivityCompat.requestPermissions underneath);
// the answer arrives through the activity's onRequestPermissionsResult, and then one Permission
// per requested name is emitted and the Observable completes.
package com.tbruyelle.rxpermissions2

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "rxpermissions#" + requests.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // A request the user dismissed comes back empty: every name counts as refused.
            for (name in permissions) emitter.onNext(Permission(name, result[name] == true))
            emitter.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
    }

    private companion object {
        val requests = AtomicInteger()
    }
}
