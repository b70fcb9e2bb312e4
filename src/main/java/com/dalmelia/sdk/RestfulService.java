/*
 * Sends JSON requests over HTTP through Volley and hands the results to a ResponseListener. Each
 * URL joins the base URL, the API version and the resource with slashes. Every instance shares one
 * static request queue, built by the first constructor call that takes a context, so that
 * constructor must run before doPost or doGet is used. Replies reach onResponse unchanged, and any
 * Volley error becomes code 9999 with a fixed message.
 */
package com.dalmelia.sdk;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class RestfulService {

	private String baseurl;
	private Context context;
	/**
	 * Static, so all instances enqueue into one queue whatever base URL they target.
	 */
	private static RequestQueue queue;
	public static final String TAG = "RestfulService";

	/**
	 * Path segment placed between baseurl and resource in every request URL.
	 */
	private String version = "v3";
	public RestfulService(){
		
	}
	public RestfulService(String baseurl, Context context) {

		this.baseurl = baseurl;
		this.context = context;
		// Only the first construction creates the queue; later constructions keep it whatever
		// context they pass.
		if (queue == null) {
			synchronized (RequestQueue.class) {
				queue = Volley.newRequestQueue(context);

			}
		}
	}
	public void doPost(String resource, JSONObject param,
			ResponseListener callback) {
		Log.i(TAG, "Begin doPost");
		String url = String.format("%s/%s/%s", baseurl, version, resource);

		try {
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, param,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonRs) {
							callback.onResponse(jsonRs);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.toString());
							// The caller gets only the generic code and message; the Volley error
							// detail goes to the log alone.
							callback.onErrorResponse("9999",
									"Server error");
						}
					});

			// Allows 300000 ms, five minutes, per attempt, with Volley's default retry count and
			// backoff multiplier.
			request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(request);

		} catch (Exception ex) {
			// Catches failures while building or enqueuing the request and reports the exception
			// message under the same 9999 code.
			callback.onErrorResponse("9999", ex.getMessage());
		}
	}
	/**
	 * Uses the same URL scheme and error mapping as doPost, but sends no body and has no try
	 * block, so exceptions thrown while building or enqueuing reach the caller.
	 */
	public void doGet(String resource, ResponseListener callback) {
		String url = String.format("%s/%s/%s", baseurl, version, resource);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonRs) {
						callback.onResponse(jsonRs);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.toString());
						callback.onErrorResponse("9999",
								"Server error");
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
}
