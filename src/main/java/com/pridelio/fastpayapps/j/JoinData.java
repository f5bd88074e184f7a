package com.pridelio.fastpayapps.j;

import com.pridelio.fastpayapps.r.RegisterData;

/**
 * One row of the "register" response when a member joins someone: the new member's token, as in
 * RegisterData.
 */
public class JoinData extends RegisterData {
}
