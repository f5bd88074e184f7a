/*
 * Runs one blocking post on the caller's thread. The listener hears onStartGet, then gets the
 * parsed reply in onFinishGet. The page size always comes from PrefSet.PageSize.
 */
package com.pridelio.fastpayapps.d;

import com.pridelio.fastpayapps.AbstractCase;
import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.PrefSet;
import com.pridelio.fastpayapps.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches one page of direct income for a token from "directincome".
 */
public class DirectIncomeCase extends AbstractCase<DirectIncomeListener> {

    public void get(String Token, int PageIndex){
        getListener().onStartGet();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Token", Token));
        nameValuePairs.add(new BasicNameValuePair("PageIndex", String.valueOf(PageIndex)));
        nameValuePairs.add(new BasicNameValuePair("PageSize", String.valueOf(PrefSet.PageSize)));

        Result resultDb = null;

        try {
            resultDb = new HttpRequests().Post(PrefSet.directincome, nameValuePairs);
            getListener().onFinishGet(resultDb);
        } catch (Exception ex){
            ex.printStackTrace();
            getListener().onFinishInvalidGet(resultDb);
        }
    }
}
