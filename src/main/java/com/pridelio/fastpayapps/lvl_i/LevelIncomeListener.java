/*
 * Callbacks that LevelIncomeCase fires before and after each page request, on the caller's thread.
 */
package com.pridelio.fastpayapps.lvl_i;

import com.pridelio.fastpayapps.Result;

public interface LevelIncomeListener {
    public void onStartGet();
    public void onFinishGet(Result result);
    public void onFinishInvalidGet(Result result);
}
