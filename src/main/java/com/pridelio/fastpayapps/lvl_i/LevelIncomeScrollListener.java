/*
 * Adds nothing; subclasses implement onLoadMore to fetch the next page.
 */
package com.pridelio.fastpayapps.lvl_i;

import com.pridelio.fastpayapps.TaskListScrollListener;

public abstract class LevelIncomeScrollListener extends TaskListScrollListener {
}
