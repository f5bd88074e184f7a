/*
 * Fetches one page of level income: get notifies the listener, posts the token, page index and
 * page size to the "levelincome" endpoint, and passes the Result to onFinishGet. If anything
 * throws, including onFinishGet itself, it calls onFinishInvalidGet instead.
 */
package com.pridelio.fastpayapps.lvl_i;

import com.pridelio.fastpayapps.AbstractCase;
import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.PrefSet;
import com.pridelio.fastpayapps.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LevelIncomeCase extends AbstractCase<LevelIncomeListener> {

    public void get(String Token, int PageIndex){
        getListener().onStartGet();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Token", Token));
        nameValuePairs.add(new BasicNameValuePair("PageIndex", String.valueOf(PageIndex)));
        // The page size is fixed at PrefSet.PageSize rows, and PageIndex is sent exactly as given.
        nameValuePairs.add(new BasicNameValuePair("PageSize", String.valueOf(PrefSet.PageSize)));

        // Left null when Post throws, so onFinishInvalidGet then receives null.
        Result resultDb = null;

        try {
            resultDb = new HttpRequests().Post("levelincome", nameValuePairs);
            getListener().onFinishGet(resultDb);
        } catch (Exception ex){
            ex.printStackTrace();
            getListener().onFinishInvalidGet(resultDb);
        }
    }
}
