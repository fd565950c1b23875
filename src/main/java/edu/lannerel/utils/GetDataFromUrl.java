/*
 * Fetches text over HTTP by GET or by form POST, synchronously on the caller's thread. GetData
 * returns an empty string on any exception. PostData returns an empty string on I/O errors.
 */
package edu.lannerel.utils;

import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class GetDataFromUrl
{
	public static String GetData(String myUrl)
	{
		try {
			// Permits all operations for this thread, so the blocking request is allowed on the
			// main thread.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpContext httpcontext = new BasicHttpContext();
			HttpGet httpget = new HttpGet(myUrl);
			HttpResponse response = httpclient.execute(httpget, httpcontext);
			HttpEntity httpentity = response.getEntity();
			// A response with no entity yields an empty string. Otherwise the body is returned
			// without checking the status code.
			if (httpentity != null) {
				return ConvertToString.convertStream(httpentity.getContent());
			} else {
				return "";
			}
		}catch(Exception ex){return "";}
	}

	public static String PostData(HashMap<String, String> mapParameter,String mURL) {
		String response = "";
		String message = "";
		try {
			// Builds a form-urlencoded body in HashMap iteration order: {a="1 2", b="x"} gives
			// a=1+2&b=x, in either order. A null map posts an empty body. A null value makes
			// encode throw NullPointerException, which the IOException catch does not handle.
			if (mapParameter != null) {
				for (Iterator<String> iter = mapParameter.keySet()
						.iterator(); iter.hasNext();) {
					String strKey = iter.next();
					if (message.equals("")) {
						message = URLEncoder.encode(strKey, "UTF-8") + "="
								+ URLEncoder.encode(mapParameter.get(strKey), "UTF-8");
					} else {
						message += "&" + URLEncoder.encode(strKey, "UTF-8")
								+ "=" + URLEncoder.encode(mapParameter.get(strKey), "UTF-8");
					}
				}
			}
			URLConnection connection = new URL(mURL).openConnection();
			// Turning on output makes an HTTP connection send the body as a POST.
			connection.setDoOutput(true);
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			out.write(message);
			out.flush();
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String decodedString;
			StringBuilder sb = new StringBuilder();
			while ((decodedString = in.readLine()) != null) {
				// Each line gets a trailing newline, so any non-empty response ends with \n.
				sb.append(decodedString + "\n");
			}
			response = sb.toString();
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
