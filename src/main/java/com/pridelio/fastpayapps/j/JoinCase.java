/*
 * Runs member registration: doRegister notifies the listener, posts sponsor, name, mail, mobile,
 * pin code and password to the "register" endpoint, and passes the Result to onFinishJoin. If
 * anything in the try throws, including onFinishJoin itself, it calls onFinishInvalidJoin instead.
 */
package com.pridelio.fastpayapps.j;

import com.pridelio.fastpayapps.AbstractCase;
import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JoinCase extends AbstractCase<JoinListener> {
    public void doRegister(String pin_code, String SponsorID, String FullName, String MailID, String Mobile, String Password){
        getListener().onStartJoin();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("SponsorID", SponsorID));
        nameValuePairs.add(new BasicNameValuePair("FullName", FullName));
        nameValuePairs.add(new BasicNameValuePair("MailID", MailID));
        nameValuePairs.add(new BasicNameValuePair("Mobile", Mobile));
        // The pin_code argument goes out under the field name EpinCode.
        nameValuePairs.add(new BasicNameValuePair("EpinCode", pin_code));
        nameValuePairs.add(new BasicNameValuePair("Password", Password));

        // Null if Post throws, so onFinishInvalidJoin can receive null.
        Result resultDb = null;

        try {
            resultDb = new HttpRequests().Post("register", nameValuePairs);
            getListener().onFinishJoin(resultDb);
        } catch (Exception ex){
            ex.printStackTrace();
            getListener().onFinishInvalidJoin(resultDb);
        }
    }
}
