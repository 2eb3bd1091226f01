/*
 * Static helpers shared across the screens: logging under one tag, a toast, a connection check,
 * string values in the app's default preferences, a plain Gson, and text cleanup. It also has
 * intents for the web, sharing and email, plus an alert that closes its activity. The preference
 * helpers read App.getContext, so the App context must be set before loadPref or savePref is
 * called.
 */
package com.zenlarel.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thefinestartist.finestwebview.FinestWebView;
import com.zenlarel.App;
import com.zenlarel.R;

public class Util {
    private static final String TAG = "zenlarel";

    public static void Trace(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * The context is unused; this only forwards to Trace(message).
     */
    public static void Trace(Context context, String message) {
        Trace(message);
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; otherwise the network must be
        // connected, not merely connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    /**
     * Answers "0" when nothing is stored under the key.
     */
    public static String loadPref(String key) {
        // Because the default is the text "0", a stored "0" can't be told apart from a missing
        // key.
        return preferences().getString(key, "0");
    }

    public static void savePref(String key, String value) {
        // apply queues the disk write in the background; loadPref sees the new value at once.
        preferences().edit().putString(key, value).apply();
    }

    public static Gson gsonBuilder() {
        // Makes a new Gson with default settings on each call; fields map to JSON keys by their
        // exact names.
        return new GsonBuilder().create();
    }

    /**
     * Drops web links and hashtags, for example "a #b http://c d" gives "a   d".
     */
    public static String removeLinkAndHashTags(String text) {
        return text.replaceAll("(https?://|www\\.)\\S*", "").replaceAll("#\\S*", "");
    }

    public static void goToWeb(Context context, String url) {
        // ACTION_VIEW lets the system choose an app for the URL; if none can handle it,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToInternalWeb(Context context, String url) {
        // Opens the URL in an in-app FinestWebView screen with back, forward and zoom controls.
        new FinestWebView.Builder(context)
                .showIconForward(true)
                .showIconBack(true)
                .webViewBuiltInZoomControls(true)
                .webViewSupportZoom(true)
                .show(url);
    }

    public static void share(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The subject is both the message subject and the chooser's title.
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static void shareApp(Context context) {
        // Shares the store link as plain text, with the app name as subject.
        share(context, context.getString(R.string.app_name), Link.PLAY_LINK);
    }

    public static void sendEmail(Context context, String subject, String body) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle email addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Link.infoEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    public static void showAlertAndFinish(final Context context, String message) {
        // Because the dialog can't be cancelled by back or outside taps, OK is the only way out,
        // and OK finishes the activity. The context must be an Activity or the cast throws
        // ClassCastException.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }
}
