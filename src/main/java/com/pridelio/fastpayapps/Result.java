package com.pridelio.fastpayapps;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * The API server's reply to every post. Each caller parses the rows of Data into its own class.
 */
public class Result {

    @SerializedName("Status")
    private int Status;

    @SerializedName("Message")
    private String Message;

    @SerializedName("Data")
    private JsonArray Data;

    public int getStatus() {return Status;}
    public void setStatus(int status) {Status = status;}

    public String getMessage() {return Message;}

    public JsonArray getData() {return Data;}
}
