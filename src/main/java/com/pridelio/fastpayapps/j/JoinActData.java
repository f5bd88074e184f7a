package com.pridelio.fastpayapps.j;

import java.io.Serializable;

/**
 * One row of the "activate" response; its presence is what counts.
 */
public class JoinActData implements Serializable {
}
