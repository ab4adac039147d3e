package com.app.rrzclient.network;

import android.content.Context;

import com.a.b.h;
import com.a.b.i;
import com.a.b.j;
import com.a.b.p;
import com.a.b.q;
import com.a.b.r;
import com.app.rrzclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ErrorMessages {

	public static String getErrorMessage(Object error, Context context) {
		String errorMessage;
		// The q check comes first, so an error matching q never reaches the server-message path.
		if (error instanceof q) {
			errorMessage = context.getResources().getString(R.string.generic_server_down);
		} else if (isConnectionError(error)) {

			// getServerErrorMessage casts to r, so every type accepted by isConnectionError must
			// be an r.
			errorMessage = getServerErrorMessage(error, context);

		} else if (isTimeoutOrParseError(error)) {
			// Both remaining branches return the same generic text.
			errorMessage = context.getResources().getString(R.string.generic_error);
		} else {
			errorMessage = context.getResources().getString(R.string.generic_error);
		}
		return errorMessage;
	}

	private static boolean isTimeoutOrParseError(Object error) {
		return (error instanceof h) || (error instanceof j);
	}

	private static boolean isConnectionError(Object error) {
		return (error instanceof p) || (error instanceof com.a.b.a_2);
	}

	private static String getServerErrorMessage(Object err, Context context) {
		String errorReason = "";
		r error = (r) err;
		i response = error.a;
		if (response != null)
		{
			// Only 401, 404 and 422 are parsed, as a JSON string map, and the "error" key is used
			// when present. Any other status, or no response, gives the server-down text.
			if ((response.a == 401) || (response.a == 404) || (response.a == 422)) {
				try {
					Map<String, String> resultReasons = new Gson().fromJson(new String(response.b), new TypeToken<Map<String, String>>() {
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
