/*
 * Adds nothing; subclasses implement onLoadMore to fetch the next page.
 */
package com.pridelio.fastpayapps.d;

import com.pridelio.fastpayapps.TaskListScrollListener;

public abstract class DirectIncomeScrollListener extends TaskListScrollListener {
}
