/*
 * Sends one blocking HTTP GET or POST through Apache's DefaultHttpClient and returns the response
 * body as text with accents and other non-ASCII characters stripped. A token given to the
 * constructor goes out as the authorization header on both methods, and the cookie field as a
 * Cookie header on GET. Each call builds its own client and context, and the raw and normalized
 * bodies are kept in instance fields.
 */
package com.bravitix.washingtondctransitapp.controller.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {
	
	/**
	 * This instance's latest body.
	 */
	String response = null;
	/**
	 * Method codes for makeServiceCall; any other value sends no request.
	 */
	public final static int GET = 1;
	public final static int POST = 2;

	HttpResponse lastResponse;
	CookieStore cookieStore;
	public static List<String> cookieList ;
	public static List<String> cookieListloginsaved ;

	String normalizedResponse;
	String cookie;
	String token;
	Context context;

	public ServiceHandler(Context cont){
		context = cont;
	}


	public ServiceHandler(Context cont, String tokn){
		context = cont;
		token =tokn;
	}

	
	/*
	 * Making service call
	 * @argument - url, method
	 * 1) url - url address of the requested service
	 * 2) method - http method
	 * */
	public String makeServiceCall(String url, int method) {
        // Sends no parameters: a POST then has no body and a GET adds no query string.
        return this.makeServiceCall(url, method, null);
    }
	
	/*
     * Making service call when using
     * @argument - url, method, params
     * 1) url - POST url
     * 2) method - http method
     * 3) params - pass parameters as parameterised list key value pair
     * */

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) public String makeServiceCall(String url, int method,
            List<NameValuePair> params) {
    	URL requestUrl = null;
		HttpURLConnection connection = null;
		// The connection is only opened and closed again; the request itself goes through the HttpClient below
		try {
			requestUrl = new URL(url);
			connection = (HttpURLConnection)requestUrl.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
        try {
	        HttpParams httpParams = new BasicHttpParams();
	        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
	        // Turns off "Expect: 100-continue", so a POST sends its body at once instead of first
	        // waiting for the server's go-ahead.
	        httpParams.setBooleanParameter("http.protocol.expect-continue", false);
	        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
	        
	        HttpContext localContext = new BasicHttpContext();
	        
	        HttpResponse httpResponse = null;
            // Checking http request method type

			if (method == POST) {
			    HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPost.addHeader("authorization", token);

				// adding post params
                if (params != null) {
                    // Form-encodes the pairs as UTF-8 to match the Content-Type header set above.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }
				 httpResponse = httpClient.execute(httpPost,localContext);

            } else if (method == GET) {
                // appending params to url
                if (params != null) {
                    // Pairs are form-encoded, e.g. a=1 and b="x y" give "?a=1&b=x+y"; the url must
                    // not already carry a query string, since a second '?' is appended.
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);

				httpGet.addHeader("Cookie", cookie);
				httpGet.addHeader("authorization", token);


                 httpResponse = httpClient.execute(httpGet,localContext);

            }
            // The raw UTF-8 body stays in the response field.
            response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// NFD splits an accented letter into base letter plus combining mark, and the next
			// line drops every non-ASCII character, so "Café" becomes "Cafe".
			normalizedResponse = Normalizer.normalize(response, Normalizer.Form.NFD);
			normalizedResponse = normalizedResponse.replaceAll("[^\\p{ASCII}]", "");

        }   catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

        // After a failure this returns whatever an earlier call on this instance stored, or null
        // if none succeeded.
        return normalizedResponse;
    }
	
}
