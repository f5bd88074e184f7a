/*
 * Gson-mapped, Serializable pair of an entry's UniqueID and an integer RequestID. RequestID stays
 * 0 when its key is absent from the JSON.
 */
package com.pridelio.fastpayapps;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskRequestData implements Serializable {
    @SerializedName("UniqueID")
    private String UniqueID;

    @SerializedName("RequestID")
    private int RequestID;

    public int getRequestID() {return RequestID;}
    public void setRequestID(int requestID) {RequestID = requestID;}

    public String getUniqueID() {return UniqueID;}
    public void setUniqueID(String uniqueID) {UniqueID = uniqueID;}
}
