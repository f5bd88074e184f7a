/*
 * Requests one page of the catalogue by posting the token, page index, the fixed PrefSet.PageSize
 * and an empty search term to "apklist". The outcome goes to the TaskListener.
 */
package com.pridelio.fastpayapps;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskCase extends AbstractCase<TaskListener> {
    public void doList(String Token, int PageIndex) {
        getListener().onStartList();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Token", Token));
        nameValuePairs.add(new BasicNameValuePair("PageIndex", String.valueOf(PageIndex)));
        nameValuePairs.add(new BasicNameValuePair("PageSize", String.valueOf(PrefSet.PageSize)));
        nameValuePairs.add(new BasicNameValuePair("Search", ""));
        Result resultDb = null;
        try {
            resultDb = new HttpRequests().Post("apklist", nameValuePairs);
            getListener().onFinishList(resultDb);
        } catch (Exception ex) {
            ex.printStackTrace();
            // resultDb is still null if Post itself threw, but holds the response if onFinishList
            // threw after it.
            getListener().onFinishInvalidList(resultDb);
        }
    }
}
