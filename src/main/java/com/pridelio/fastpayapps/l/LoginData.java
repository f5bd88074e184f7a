/*
 * Gson fills the three fields from the row's keys of the same names; with no setters, values come
 * only from parsing.
 */
package com.pridelio.fastpayapps.l;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the "login" response.
 */
public class LoginData implements Serializable {

    @SerializedName("Token")
    private String Token;

    @SerializedName("FullName")
    private String FullName;

    @SerializedName("LoginName")
    private String LoginName;

    public String getToken() {return Token;}

    public String getFullName() {return FullName;}

    public String getLoginName() {return LoginName;}
}
