/*
 * Runs one HTTP GET in the background and passes the response body to listener on the main thread,
 * through the shared content field.
 */
package com.info.apnasewakendra.utility;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLToJSONString extends AsyncTask<String, Void, Void> {

	private final HttpClient client = new DefaultHttpClient();
	/**
	 * Stays empty if the request throws, including when BasicResponseHandler rejects a status of
	 * 300 or above; the listener then receives "".
	 */
	private String content = "";

	/**
	 * Must be assigned before execute(), because onPostExecute calls it unconditionally.
	 */
	public OnTaskCompleted listener=null;
	

	@Override
	public void onPreExecute() {

	}

	@Override
	public Void doInBackground(String... uri) {

		try {
			// Only the first argument is used; its spaces are escaped, as HttpGet rejects them.
			HttpGet httpget = new HttpGet(uri[0].replace(" ", "%20"));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			content = client.execute(httpget, responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onPostExecute(Void unused) {
		Log.d("Content : ",content.toString());
		listener.processFinish(content);
	}
}
