/*
 * Performs the login request: doLogin notifies the listener, posts UserName and Password to the
 * "login" endpoint and calls onFinishLogin with the Result. It switches to onFinishInvalidLogin if
 * anything throws, including onFinishLogin itself. It blocks until the post returns, so
 * LoginActivity calls it from a worker thread.
 */
package com.pridelio.fastpayapps.l;

import com.pridelio.fastpayapps.AbstractCase;
import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginCase extends AbstractCase<LoginListener> {
    public void doLogin(String login_name, String login_pwd){

        getListener().onStartLogin();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("UserName", login_name));
        nameValuePairs.add(new BasicNameValuePair("Password", login_pwd));

        Result resultDb = null;

        try {
            resultDb = new HttpRequests().Post("login", nameValuePairs);
            getListener().onFinishLogin(resultDb);
        } catch (Exception ex){
            ex.printStackTrace();
            getListener().onFinishInvalidLogin(resultDb);
        }
    }
}
