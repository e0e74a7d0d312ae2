/*
 * Submits feedback to the remote service and turns its response into a result. The public call
 * runs the private request inside SizeUtils.invokeBlock.
 */
package com.lf.power.quick.charge.repository

import com.lf.power.quick.charge.apix.HostRetrofitClient
import com.lf.power.quick.charge.bean.XTFeedbackBean
import com.lf.power.quick.charge.bean.XTResultData
import com.lf.power.quick.charge.util.SizeUtils
import java.io.IOException

class RemoteDataSource {

    public suspend fun feedback(bean: XTFeedbackBean): XTResultData<String> {
        return SizeUtils.invokeBlock{ requestFeedback(bean) }
    }

    private suspend fun requestFeedback(bean: XTFeedbackBean): XTResultData<String> {
        // A new client is built with argument 1 on every request.
        val apiService = HostRetrofitClient(1).getService();
        val result = apiService.addFeedback(bean)
        // Only a response code of exactly 200 counts as success; any other code becomes an Error
        // carrying the server message.
        if (result.code == 200) {
            return XTResultData.Success(result.data);
        }
        return XTResultData.Error(IOException("Failed to get feedback${result.message}"))
    }

}
