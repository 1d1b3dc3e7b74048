/*
 * Sends a synchronous POST through one shared xUtils HttpUtils client and returns the response
 * body as a single string, or an empty string when the request fails.
 */
package com.telvavo.adouble.aidr.oss.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class HttpTextClient {
	private static HttpUtils httpUtils = new HttpUtils();

	public static String postForText(String url, RequestParams params) {
		// The timeout is set on the shared static client on every call, so it applies to all later
		// requests.
		httpUtils.configTimeout(60000);
		String strInfo = "";
		try {
			ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
			BufferedReader bf = new BufferedReader(new InputStreamReader(stream));
			String line = null;
			while ((line = bf.readLine()) != null) {
				// readLine drops line terminators, so a multi-line body comes back joined into one
				// line.
				strInfo += line;
			}
			bf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On an exception this holds the lines read before the failure, or "" if none were read.
		return strInfo;
	}
}
