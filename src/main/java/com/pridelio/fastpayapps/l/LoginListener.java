/*
 * Callbacks that LoginCase fires on the thread that called doLogin.
 */
package com.pridelio.fastpayapps.l;

import com.pridelio.fastpayapps.Result;

public interface LoginListener {

    void onStartLogin();
    void onFinishLogin(Result resultDb);
    void onFinishInvalidLogin(Result resultDb);
}
