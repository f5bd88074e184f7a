package com.pridelio.fastpayapps;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskRequestCase extends AbstractCase<TaskRequestListener> {
    /**
     * Posts "apkreq" for one entry and passes the same TaskData back on success. A null taskData
     * throws before the try block. A null UniqueID is sent as the text "null".
     */
    public void doRequest(String Token, TaskData taskData) {
        getListener().onStartRequest();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Token", Token));
        nameValuePairs.add(new BasicNameValuePair("ApkID", String.valueOf(taskData.getUniqueID())));
        Result resultDb = null;
        try {
            resultDb = new HttpRequests().Post("apkreq", nameValuePairs);
            getListener().onFinishRequest(resultDb, taskData);
        } catch (Exception ex) {
            ex.printStackTrace();
            getListener().onFinishInvalidRequest(resultDb);
        }
    }
}
