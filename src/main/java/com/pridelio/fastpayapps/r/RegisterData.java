package com.pridelio.fastpayapps.r;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the "register" response: the new member's token.
 */
public class RegisterData implements Serializable {

    @SerializedName("Token")
    private String Token;

    public String getToken() {return Token;}
}
