/*
 * Callbacks that JoinCase fires before and after its register request.
 */
package com.pridelio.fastpayapps.j;

import com.pridelio.fastpayapps.Result;

public interface JoinListener {
    void onStartJoin();
    void onFinishJoin(Result result);
    void onFinishInvalidJoin(Result result);
}
