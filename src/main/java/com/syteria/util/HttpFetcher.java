/*
 * Performs a blocking GET with a new client for each call and returns the body decoded as UTF-8.
 * The connection manager is shut down even when the request throws.
 */
package com.syteria.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 以GET方式请求一个地址，返回文本内容。
 */
public class HttpFetcher {

	public static String fetch(String url) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
