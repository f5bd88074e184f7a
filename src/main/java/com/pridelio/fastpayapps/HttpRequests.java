/*
 * Sends a form-encoded POST to PrefSet.API_SERVER plus a relative path, asking for JSON, and maps
 * the reply body onto a Result with Gson. A fresh DefaultHttpClient is made for each call, and its
 * connection manager is shut down before returning. An encoding or I/O failure returns a new
 * Result with status 0. An empty reply body makes Gson return null, so callers must check for
 * null.
 */
package com.pridelio.fastpayapps;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequests {

    public Result Post(String url, List<NameValuePair> nameValues) {
        Result resultDb = new Result();

        HttpPost method = new HttpPost(PrefSet.API_SERVER + url);
        method.setHeader( "Accept", "application/json" );
        DefaultHttpClient hc = new DefaultHttpClient();
        try {
            // UTF-8 is named explicitly, so non-ASCII form values are percent-encoded the same way
            // on every device.
            method.setEntity(new UrlEncodedFormEntity(nameValues,"UTF-8"));
            try {
                HttpResponse response = hc.execute(method);
                HttpEntity responseEntity = response.getEntity();
                InputStream inStream = responseEntity.getContent();
                Gson gson = new Gson();
                String json_response = PrefSet.convertStreamToString(inStream);
                resultDb = gson.fromJson(json_response, Result.class);
            } catch (IOException e) {
                e.printStackTrace();
                resultDb.setStatus(0);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            resultDb.setStatus(0);
        }
        hc.getConnectionManager().shutdown();

        return resultDb;
    }
}
