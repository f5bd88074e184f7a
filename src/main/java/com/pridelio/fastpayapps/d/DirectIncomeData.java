package com.pridelio.fastpayapps.d;

import com.pridelio.fastpayapps.lvl_i.LevelIncomeData;

/**
 * One row of the "directincome" response: Date, LoginName, Income and Final, as a level income row
 * without its level.
 */
public class DirectIncomeData extends LevelIncomeData {
}
