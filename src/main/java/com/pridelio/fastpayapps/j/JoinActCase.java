/*
 * Runs the account activation call: doActivation notifies the listener, posts the token and pin
 * code to the "activate" endpoint, and then, on the calling thread, hands the Result to
 * onFinishJoinAct, or to onFinishInvalidJoinAct if anything in the try throws.
 */
package com.pridelio.fastpayapps.j;

import com.pridelio.fastpayapps.AbstractCase;
import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JoinActCase extends AbstractCase<JoinActListener> {

    public void doActivation(String Token, String Code){
        getListener().onStartJoinAct();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Token", Token));
        nameValuePairs.add(new BasicNameValuePair("PinCode", Code));

        // Stays null if Post throws, so in that case the invalid callback receives null.
        Result resultDb = null;

        try {
            resultDb = new HttpRequests().Post("activate", nameValuePairs);
            getListener().onFinishJoinAct(resultDb);
        } catch (Exception ex){
            ex.printStackTrace();
            getListener().onFinishInvalidJoinAct(resultDb);
        }
    }
}
