package com.pridelio.fastpayapps;

/**
 * Base of every *Case: holds the listener that the case reports to.
 */
public abstract class AbstractCase<L> {

    private L listener;

    public L getListener() {return listener;}
    public void setListener(L listener) {this.listener = listener;}
}
