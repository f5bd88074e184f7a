package com.pridelio.fastpayapps;

/**
 * Callbacks for TaskCase.doList. onStartList comes first, then onFinishList, or
 * onFinishInvalidList if anything throws.
 */
public interface TaskListener {
    void onStartList();
    void onFinishList(Result ResultList);
    void onFinishInvalidList(Result ResultList);
}
