/*
 * Converts notification payloads from JSON objects or arrays into model instances through Util's
 * Gson, and also accepts a string map.
 */
package com.zenlarel.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlarel.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationModel {

	public static NotificationModel parse(JSONObject response) throws JSONException {
		Gson gson = Util.gsonBuilder();
		NotificationModel notificationObject = gson.fromJson(String.valueOf(response),	NotificationModel.class);

		return notificationObject;
	}

	/**
	 * Unlike NewsItem.parseArray this has no catch, so malformed JSON propagates to the caller;
	 * the TypeToken preserves the element type for Gson.
	 */
	public static ArrayList<NotificationModel> parseArray(JSONArray response) throws JSONException {
		Gson gson = Util.gsonBuilder();
		java.lang.reflect.Type listType = new TypeToken<List<NotificationModel>>() {}.getType();
		ArrayList<NotificationModel> newsList = gson.fromJson(String.valueOf(response), listType);
		return newsList;
	}



	public static NotificationModel parse(Map<String, String> data) {
		NotificationModel notificationObject = new NotificationModel();
		return notificationObject;
	}

}
