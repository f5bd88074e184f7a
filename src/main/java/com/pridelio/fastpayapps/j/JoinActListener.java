/*
 * Callbacks that JoinActCase fires before and after its activation request, on whatever thread
 * called it.
 */
package com.pridelio.fastpayapps.j;

import com.pridelio.fastpayapps.Result;

public interface JoinActListener {
    void onStartJoinAct();
    void onFinishJoinAct(Result result);
    void onFinishInvalidJoinAct(Result result);
}
