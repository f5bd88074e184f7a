package com.pridelio.fastpayapps.d;

import com.pridelio.fastpayapps.lvl_i.LevelIncomeListener;

/**
 * Callbacks from DirectIncomeCase, the same as LevelIncomeCase's.
 */
public interface DirectIncomeListener extends LevelIncomeListener {
}
