/*
 * Sends a feedback bean through the remote data source and hands the resulting Success or Error
 * back to the caller.
 */
package com.lf.power.quick.charge.repository

import com.lf.power.quick.charge.bean.XTFeedbackBean
import com.lf.power.quick.charge.bean.XTResultData

class FeedbackRepository(feedbackZHRemoteDataSource: RemoteDataSource) {
    private val remoteDataSource = feedbackZHRemoteDataSource
    suspend fun feedback(bean: XTFeedbackBean): XTResultData<String> {
        val data = remoteDataSource.feedback(bean);
        if (data is XTResultData.Success) {
            //OK
        }

        // Both Success and Error results are returned as they came.
        return data
    }
}
