/*
 * Callbacks that RegisterCase fires on its worker thread: start first, then finish or failure.
 */
package com.pridelio.fastpayapps.r;

import com.pridelio.fastpayapps.Result;

public interface RegisterListener {
	 void onStartRegister();
	 void onFinishRegister(Result result);
	 void onFinishInvalidRegister(Result result);
}
