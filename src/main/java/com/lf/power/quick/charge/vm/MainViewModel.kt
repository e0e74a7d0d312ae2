/*
 * Holds a remote data source holder and a private LiveData of update data; neither is exposed
 * outside the class.
 */
package com.lf.power.quick.charge.vm

import androidx.lifecycle.MutableLiveData
import com.lf.power.quick.charge.bean.XTUpdateBean
import com.lf.power.quick.charge.repository.RemoteDataSourceHolder

class MainViewModel(
    private val repository: RemoteDataSourceHolder
) : BaseViewModel() {
    private val updateData = MutableLiveData<XTUpdateBean>()

}
