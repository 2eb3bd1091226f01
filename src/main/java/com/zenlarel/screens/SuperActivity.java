/*
 * Base activity for the screens. attachBaseContext wraps the context with Calligraphy before the
 * activity uses it. onCreate stores the activity in context for subclasses and their listeners.
 * The toolbar helpers set the support action bar's title, and the progress helpers share one
 * dialog that is made on first use.
 */
package com.zenlarel.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.zenlarel.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: the default font from App, the action bar title and one progress dialog.
 */
public class SuperActivity extends AppCompatActivity {
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Empty hook. ChannelNewsActivity overrides it to find its views and calls it from its own
     * onCreate after setContentView.
     */
    protected void init() {
    }

    public void setToolbar(String title) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme has no action bar; the title is then dropped.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setHomeToolbar() {
        setToolbar(getString(R.string.app_name));
    }

    public void showProgressDialog() {
        // The dialog is made once and reused, so repeated calls show the same dialog instead of
        // stacking new ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
