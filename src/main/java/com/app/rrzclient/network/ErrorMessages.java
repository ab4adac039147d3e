/*
 * Turns a Volley error object into a user-facing string. Timeouts, network errors and unknown
 * errors get generic resource strings, while server and auth failures try to read the server's own
 * reason from the response body.
 */
package com.app.rrzclient.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ErrorMessages {

	public static String getErrorMessage(Object error, Context context) {
		String errorMessage;
		// The TimeoutError check comes first, so a TimeoutError never reaches the server-message
		// path.
		if (error instanceof TimeoutError) {
			errorMessage = context.getResources().getString(R.string.generic_server_down);
		} else if (isServerError(error)) {

			// getServerErrorMessage casts to VolleyError, so every type accepted by
			// isServerError must be a VolleyError.
			errorMessage = getServerErrorMessage(error, context);

		} else if (isNetworkError(error)) {
			// Network errors and anything not recognised both get the same generic error string.
			errorMessage = context.getResources().getString(R.string.generic_error);
		} else {
			errorMessage = context.getResources().getString(R.string.generic_error);
		}
		return errorMessage;
	}

	private static boolean isNetworkError(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	private static boolean isServerError(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * Only 401, 404 and 422 bodies are parsed, as a JSON object of strings; any other status, or
	 * no response at all, gives the generic server-down text.
	 */
	private static String getServerErrorMessage(Object err, Context context) {
		String errorReason = "";
		VolleyError error = (VolleyError) err;
		NetworkResponse response = error.networkResponse;
		if (response != null)
		{
			if ((response.statusCode == 401) || (response.statusCode == 404) || (response.statusCode == 422)) {
				try {
					// The body bytes are decoded with the platform default charset. A body of
					// {"error":"bad token"} yields "bad token"; a body without an "error" key, or
					// one that fails to parse, falls back to the Volley error's message.
					Map<String, String> resultReasons = new Gson().fromJson(new String(response.data), new TypeToken<Map<String, String>>() {
					}.getType());

					if (resultReasons != null && resultReasons.containsKey("error")) {
						errorReason = resultReasons.get("error");
					} else {
						errorReason = error.getMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorReason = error.getMessage();
				}

			} else {
				errorReason = context.getResources().getString(R.string.generic_server_down);
			}
		} else {
			errorReason = context.getResources().getString(R.string.generic_server_down);
		}

		return errorReason;
	}
}
