/*
 * Builds a form from the six registration values and posts it to "register" on the calling thread,
 * with listener callbacks around the call. A listener must be set before doRegister is called,
 * because the start callback fires first.
 */
package com.pridelio.fastpayapps.r;

import com.pridelio.fastpayapps.AbstractCase;
import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterCase extends AbstractCase<RegisterListener> {

	public RegisterCase() {
		super();
	}

	/**
	 * pin_code comes first in the parameter list and is sent as "EpinCode".
	 */
	public void doRegister(String pin_code, String SponsorID,
			String FullName, String MailID, String Mobile, String Password) {

		getListener().onStartRegister();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("SponsorID", SponsorID));
		nameValuePairs.add(new BasicNameValuePair("FullName", FullName));
		nameValuePairs.add(new BasicNameValuePair("MailID", MailID));
		nameValuePairs.add(new BasicNameValuePair("Mobile", Mobile));
		nameValuePairs.add(new BasicNameValuePair("EpinCode", pin_code));
		nameValuePairs.add(new BasicNameValuePair("Password", Password));

		// Declared outside the try so the failure callback can receive it. If Post throws, it is
		// still null; if onFinishRegister throws, the failure callback also runs with the non-null
		// result.
		Result resultDb = null;

		try {

			 resultDb = new HttpRequests().Post("register",
					nameValuePairs);

			getListener().onFinishRegister(resultDb);

		} catch (Exception ex) {

			ex.printStackTrace();
			getListener().onFinishInvalidRegister(resultDb);

		}

	}

}
