/*
 * Submits a feedback bean through the repository on the IO dispatcher and publishes the returned
 * string through feedbackResult. Only a Success result reaches observers; any other result leaves
 * the previous value as it was.
 */
package com.lf.power.quick.charge.vm

import androidx.lifecycle.MutableLiveData
import com.lf.power.quick.charge.bean.XTFeedbackBean
import com.lf.power.quick.charge.bean.XTResultData
import com.lf.power.quick.charge.repository.FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackRepository) :BaseViewModel() {
    val feedbackResult = MutableLiveData<String>()
    // Runs through BaseViewModel's coroutine launcher; the repository call goes to the IO dispatcher
    fun submitFeedback(feedback: XTFeedbackBean) = launch {
        val result = withContext(Dispatchers.IO) {
            repository.feedback(feedback)
        }
        if (result is XTResultData.Success) {
            // Assigned with value rather than postValue, after withContext has returned to the
            // launching coroutine context.
            feedbackResult.value = result.data
        }
    }

}
