/*
 * Callbacks for TaskRequestCase.doRequest; only onFinishRequest also receives the requested
 * TaskData.
 */
package com.pridelio.fastpayapps;

public interface TaskRequestListener {
    void onStartRequest();
    void onFinishRequest(Result ResultRequest, TaskData taskData);
    void onFinishInvalidRequest(Result ResultRequest);
}
