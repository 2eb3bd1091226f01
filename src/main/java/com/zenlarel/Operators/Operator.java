/*
 * Sends the app's requests to the news server and turns each JSON reply into model objects for the
 * caller. Each instance method builds a URL through Link, usually with the user token, and fills a
 * parameter map that stays empty for GET calls. It then hands Volley success and error listeners
 * to Communicator. On success, most handlers first run checkStatus and only then parse the reply
 * and pass the result to an OnServerResponseListener. Volley failures and JSON parse failures both
 * go to the listener's onError. All methods share the context and the userToken captured once in
 * the constructor.
 */
package com.zenlarel.Operators;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenlarel.App;
import com.zenlarel.Communicator.Communicator;
import com.zenlarel.model.Country;
import com.zenlarel.model.CustomListModel;
import com.zenlarel.model.Member;
import com.zenlarel.model.NewsItem;
import com.zenlarel.model.ResponseModel;
import com.zenlarel.model.UserToken;
import com.zenlarel.model.Version;
import com.zenlarel.util.Link;
import com.zenlarel.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operator {

    /**
     * Set to Communicator.getInstance() at construction; most methods call
     * Communicator.getInstance() directly instead, and getGroups reaches the same static method
     * through this field.
     */
    public Communicator mCommunicator;
    /**
     * The application context from App, not a caller's context, and every request sends this one.
     */
    private Context context;
    /**
     * Read from preferences once, in the constructor. Later writes to that preference do not
     * change it, including the "0" written by checkStatus. Only a new Operator picks up a changed
     * token.
     */
    private String userToken;

    /**
     * Captures the shared Communicator, the application context and the stored user token. Every
     * later URL built from userToken uses the value read here.
     */
    public Operator() {
        this.mCommunicator = Communicator.getInstance();
        this.context = App.getInstance().getApplicationContext();
        this.userToken = Util.loadPref(UserToken.class.getSimpleName());
    }

    /**
     * Returns false only when the reply has both a "msg" and a "response" field and either the
     * code is 401 or the message contains "user not found". In that case it resets the stored
     * token and reports onError to the listener itself, so callers just return. For example,
     * {"response":401,"msg":"x"} gives false, {"response":200,"msg":"ok"} gives true, and
     * {"msg":"user not found"} alone gives true because "response" is missing. The mContext
     * argument is not read.
     */
    public boolean checkStatus(final Context mContext, JSONObject response, OnServerResponseListener listener) {
        boolean status = true;
        try {
            // Both keys must be present; a reply carrying only one of them passes the check
            // untouched.
            if (response.has("msg") && response.has("response")) {
                int responseInt = response.getInt("response");
                String msg = response.getString("msg");
                // String.contains is case-sensitive, so "User not found" would not match and the
                // reply would pass as valid.
                if (responseInt == 401 || msg.contains("user not found")) {
                    // Overwrites the saved token with "0", but this object's userToken field keeps
                    // the old value.
                    Util.savePref(UserToken.class.getSimpleName(), "0");
                    listener.onError(new Exception("Please cLose the app and reopen it"));
                    status = false;
                }
            }
        } catch (Exception e) {
            // A "response" that is not an int, or a "msg" that is not a string, throws here. The
            // exception is only printed, and status stays true, so the reply is treated as valid.
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Fetches a page of news items for the user; type and id are passed straight into
     * Link.userNews. On success the listener receives an ArrayList of NewsItem. The same get,
     * check, parse and report shape repeats in the other list methods below.
     */
    public void getNews(int type, int id, final OnServerResponseListener listener)
    {
        // Left empty because the request is a GET and every argument travels in the URL.
        final Map<String, String> params = new HashMap<>();


        String url = Link.userNews(userToken, type, id);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // When checkStatus fails it has already called onError, so returning here keeps
                // the listener from also getting onSuccess.
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    // A missing "items" key or a non-array value throws JSONException, which the
                    // catch turns into onError.
                    JSONArray jsonArray = response.getJSONArray("items");
                    ArrayList<NewsItem> models = NewsItem.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        // Network, HTTP and timeout failures from Volley arrive here and go to the listener
        // unchanged as a VolleyError.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }


    /**
     * Loads the channel list for the user. The reply's "channels" array is parsed with
     * Country.parseArray, so the listener receives an ArrayList of Country.
     */
    public void getChannels(final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();


        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("channels");
                    ArrayList<Country> models = Country.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, Link.userChannels(userToken), params, responseListener, errorListener);

    }


    /**
     * Asks the server to create a member and hands the listener a UserToken built from the reply's
     * "token" and "response" fields. This method does not store the token, and this instance keeps
     * the userToken loaded when it was constructed. The request is a GET with no parameters.
     */
    public void createUser(final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();
        Util.Trace(Link.create_member);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response carries the user's token, so it is not written to the log
                Util.Trace("createUser: response received");
                // A reply with code 401 or "user not found" is stopped here before any UserToken
                // is built.
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    UserToken model = new UserToken();
                    // getString and getInt throw JSONException when the field is absent or of the
                    // wrong type, so a partial reply ends in onError, not in a half-filled model.
                    model.setToken( response.getString("token") );
                    model.setResponse( response.getInt("response"));
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, Link.create_member, params, responseListener, errorListener);
    }

    /**
     * POSTs the channel id to the unfollow endpoint for this user's token. The whole reply is
     * parsed by ResponseModel.parse and passed to onSuccess.
     */
    public void unFollowChannel(int channelId, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        // The id is sent as its decimal string, for example 42 becomes "42", under the form key
        // "channel_id".
        params.put("channel_id", String.valueOf(channelId) );
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    Util.Trace("unFollowChannel" +  response.toString());
                    ResponseModel model = ResponseModel.parse(response);
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any exception thrown while tracing is discarded, so the listener still receives
                // onError after it.
                try {
                    Util.Trace("UnfollowChannel-error:" + error.toString());
                } catch (Exception e) {

                }
                listener.onError(error);
            }
        };

        Communicator.getInstance().post(context, Link.unFollowChannel(userToken), params, responseListener, errorListener);

    }

    /**
     * Same request shape as unFollowChannel, sent to the endpoint that turns off push for one
     * channel; the reply becomes a ResponseModel.
     */
    public void disablePushChannel(int channelId, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        params.put("channel_id", String.valueOf(channelId) );
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    Util.Trace("disablePushChannel" +  response.toString());
                    ResponseModel model = ResponseModel.parse(response);
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tracing failures are swallowed so they cannot stop the onError call that
                // follows.
                try {
                    Util.Trace("disablePushChannel-error:" + error.toString());
                }catch (Exception e){

                }
                listener.onError(error);
            }
        };

        Communicator.getInstance().post(context, Link.disablePushChannel(userToken), params, responseListener, errorListener);

    }


    /**
     * POSTs the channel id to the follow endpoint and returns the parsed ResponseModel. Unlike
     * unFollowChannel, its error trace is not wrapped in a try block.
     */
    public void followChannel(int channelId, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        params.put("channel_id", String.valueOf(channelId) );
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    Util.Trace("followChannel" +  response.toString());
                    ResponseModel model = ResponseModel.parse(response);
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If error.toString() or the trace threw, listener.onError on the next line would
                // not run.
                Util.Trace("followChannel-error:" + error.toString());
                listener.onError(error);
            }
        };

        Communicator.getInstance().post(context, Link.followChannel(userToken), params, responseListener, errorListener);

    }

    /**
     * Turns push on for one channel; the request, parsing and error path mirror followChannel.
     */
    public void enablePushChannel(int channelId, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        params.put("channel_id", String.valueOf(channelId) );
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    Util.Trace("enablePushChannel" +  response.toString());
                    ResponseModel model = ResponseModel.parse(response);
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.Trace("enablePushChannel-error:" + error.toString());
                listener.onError(error);
            }
        };

        Communicator.getInstance().post(context, Link.enablePushChannel(userToken), params, responseListener, errorListener);

    }

    /**
     * Same flow as getNews, but the URL comes from Link.getNewsMostRead; the listener receives an
     * ArrayList of NewsItem from "items".
     */
    public void getNewsMostRead(int type, int id, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();


        String url = Link.getNewsMostRead(userToken, type, id);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("items");
                    ArrayList<NewsItem> models = NewsItem.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }

    /**
     * Fetches news for one category, parsing the "items" array into NewsItem objects.
     */
    public void getNewsByCat(int category_id, int type, int id, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();


        // category_id is the method's first argument but the last one passed to Link.getNewsByCat,
        // so keep the two orders apart when editing.
        String url = Link.getNewsByCat(userToken, type, id, category_id);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("items");
                    ArrayList<NewsItem> models = NewsItem.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }

    /**
     * Requests the special-news endpoint at a fixed URL with no user token. The whole reply object
     * is treated as one NewsItem, so the listener receives a single NewsItem, not a list.
     */
    public void specialNews(final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();


        String url = "http://api.newsportal.example/api/special-news";

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    // NewsItem.parse reads the top-level object itself; no "items" array is
                    // expected here.
                    NewsItem models = NewsItem.parse(response);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }


    /**
     * Same flow as getNews, using the URL from Link.getTopNews; the result is an ArrayList of
     * NewsItem.
     */
    public void getTopNews(int type, int id, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();


        String url = Link.getTopNews(userToken, type, id);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("items");
                    ArrayList<NewsItem> models = NewsItem.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }


    /**
     * Reports that the user opened a news item by POSTing its id. No listener is taken and nothing
     * is returned to the caller. Failures are not reported anywhere, and the reply is never passed
     * through checkStatus.
     */
    public void readNews( int news_id )
    {
        final Map<String, String> params = new HashMap<>();

        String url = Link.readNews(userToken);

        params.put("news_id", String.valueOf(news_id));

        Util.Trace(url);

        // Both handlers are empty, so a 401 reply does not reset the stored token the way other
        // calls do.
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        Communicator.getInstance().post(context, url, params, responseListener, errorListener);

    }

    /**
     * Searches news for the given text and page, building the query into the URL through
     * Link.search. The listener receives the matching NewsItem list from "items".
     */
    public void search(String text, int page, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();


        String url = Link.search(userToken, text, page);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The raw reply is traced before the status check, so even a rejected reply
                // appears in the trace.
                Util.Trace("search:" + response.toString());
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("items");
                    ArrayList<NewsItem> models = NewsItem.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }


    /**
     * Pages through one channel's news. Link.channelNews takes only the channel id and page, not
     * the user token.
     */
    public void channelNews(int channelId, int page, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();


        // The URL depends only on channelId and page, so two users asking for the same channel
        // page build the same URL.
        String url = Link.channelNews(channelId, page);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("items");
                    ArrayList<NewsItem> models = NewsItem.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }


    /**
     * Loads tag names for the fixed group id 1 in the URL. Each element of "items" is read as a
     * string, so the listener receives an ArrayList of String.
     */
    public void getGroups(final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        String url = "http://api.newsportal.example/api/tags?group_id=1";

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("items");
                    // The list is sized to the array and filled in order, so list index i matches
                    // array position i.
                    ArrayList<String> models = new ArrayList<>();
                    int size = jsonArray.length();
                    // An empty "items" array leaves the list empty, and onSuccess still receives
                    // it. An element that cannot be read as a string throws JSONException and ends
                    // in onError.
                    for (int i = 0; i < size; i++) {
                        models.add(jsonArray.getString(i));
                    }
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        // getInstance is called statically elsewhere in this class, so going through the field
        // reaches the same static method.
        mCommunicator.getInstance().get(context, url, params, responseListener, errorListener);

    }


    /**
     * Fetches the app version thresholds from a fixed URL and wraps the integer fields "require"
     * and "notify" in a Version.
     */
    public void version(final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        String url = "http://api.newsportal.example/api/version";

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    // Both fields must be present and numeric; if either is missing, the listener
                    // gets onError, not a Version with defaults.
                    int require = response.getInt("require");
                    int notify = response.getInt("notify");
                    Version model = new Version(require, notify);
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }

    /**
     * POSTs the member's notification setting and push token for this user. The full reply is
     * parsed into a Member.
     */
    public void updateMember(boolean enabledNotification, String firebaseToken, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        String url = Link.updateMember(userToken);

        Util.Trace(url);

        // The boolean is sent as "1" for true and "0" for false, and the platform is fixed to
        // "android".
        params.put("enabled_notification", enabledNotification?"1":"0");
        params.put("platform", "android");
        params.put("firebase_token", firebaseToken);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    Util.Trace(context, "updateMember:" + response.toString());
                    // The reply object itself is parsed as the member here, whereas getMember
                    // parses its nested "member" object.
                    Member model = Member.parse(response);
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().post(context, url, params, responseListener, errorListener);

    }

    /**
     * GETs the current member for the stored token and passes the parsed Member to the listener.
     * The trace label reuses "updateMember".
     */
    public void getMember( final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        String url = Link.getMember(userToken);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    Util.Trace(context, "updateMember:" + response.toString());
                    // A reply without a "member" object throws JSONException, which becomes
                    // onError.
                    Member model = Member.parse( response.getJSONObject("member") );
                    listener.onSuccess(model);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().get(context, url, params, responseListener, errorListener);

    }

    /**
     * POSTs a like for the news id and reports success as the Boolean true. There is no parsed
     * model.
     */
    public void memberLikeNews(String newsId, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        String url = Link.memberLikeNews(userToken);

        params.put("news_id", newsId);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    // Success is decided by searching the whole serialized reply for "done", in
                    // keys as well as values. For example, {"status":"done"} gives
                    // onSuccess(true), while {"status":"failed"} gives onError with the JSON text
                    // as its message.
                    if (response.toString().contains("done") ) {
                        listener.onSuccess(true);
                    } else {
                        listener.onError(new Exception(response.toString()));
                    }
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().post(context, url, params, responseListener, errorListener);
    }


    /**
     * Mirror of memberLikeNews for removing a like; it uses the same "done" text test and also
     * returns true on success.
     */
    public void memberUnLikeNews(String newsId, final OnServerResponseListener listener)
    {
        final Map<String, String> params = new HashMap<>();

        String url = Link.memberUnLikeNews(userToken);

        params.put("news_id", newsId);

        Util.Trace(url);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!checkStatus(context, response, listener)) {
                    return;
                }
                try {
                    // Matches "done" anywhere in the reply text, so any field containing those
                    // letters counts as success.
                    if ( response.toString().contains("done")) {
                        listener.onSuccess(true);
                    } else {
                        listener.onError(new Exception(response.toString()));
                    }
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Communicator.getInstance().post(context, url, params, responseListener, errorListener);
    }


    /**
     * Static, so it needs no Operator instance and uses neither the stored token nor the
     * application context. The params map feeds both the URL built by Link.customList and the
     * request itself. The listener receives an ArrayList of CustomListModel.
     */
    public static void getCustomList(int type, final HashMap<String, String> params, final OnServerResponseListener listener)
    {
        String url = Link.customList(type, params);

        Util.Trace(url);

        // This listener takes the raw String body, not a JSONObject, because the reply is a
        // top-level JSON array.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // No checkStatus call is made here, so a 401 reply leaves the stored token as it
                // is and ends as a JSON parse error or a list.
                try {
                    // A body that is not a JSON array, such as an error object, throws
                    // JSONException, which becomes onError.
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<CustomListModel> models = CustomListModel.parseArray(jsonArray);
                    listener.onSuccess(models);
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        // Passes null in place of a context, since this static method has no instance context.
        Communicator.getInstance().getString(null, url, params, responseListener, errorListener);

    }

    /**
     * Receives each request's outcome: at most one of onSuccess or onError per reply, as the
     * handlers above are written. The methods here use the listener in raw form. Its T is,
     * depending on the call, a list of NewsItem, Country, String or CustomListModel, or a
     * UserToken, ResponseModel, NewsItem, Version, Member or Boolean.
     */
    public interface OnServerResponseListener<T> {
        void onSuccess(T result);
        /**
         * Gets VolleyError for transport failures, JSONException for bad replies, and plain
         * Exception for the session-reset and "done" checks.
         */
        void onError(Exception error);
    }
}
