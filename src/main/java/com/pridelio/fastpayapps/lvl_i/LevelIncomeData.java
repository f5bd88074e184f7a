/*
 * One level income row as received from the server. Gson fills the fields by their SerializedName
 * keys, and because the class is Serializable it can be passed whole through Java serialization.
 * Every value, including amounts and level, is held as a string and shown unconverted.
 */
package com.pridelio.fastpayapps.lvl_i;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LevelIncomeData implements Serializable {
    @SerializedName("Date")
    private String Date;

    @SerializedName("LoginName")
    private String LoginName;

    @SerializedName("Income")
    private String Income;

    /**
     * LevelIncomeAdapter shows the other four fields but not Final.
     */
    @SerializedName("Final")
    private String Final;

    @SerializedName("cLevel")
    private String cLevel;

    public String getcLevel() {
        return cLevel;
    }

    public void setcLevel(String cLevel) {
        this.cLevel = cLevel;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getIncome() {
        return Income;
    }

    public void setIncome(String income) {
        Income = income;
    }

    public String getFinal() {
        return Final;
    }

    public void setFinal(String aFinal) {
        Final = aFinal;
    }
}
