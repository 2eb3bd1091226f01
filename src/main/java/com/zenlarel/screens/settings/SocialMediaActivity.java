/*
 * Shows a follow-us screen of three rows, each opening one of the app's social pages through
 * Util.goToWeb. onCreate sets the layout and toolbar before calling init, because init looks up
 * the rows in that layout. Each row sends its clicks to onClick, which picks the link by view id.
 */
package com.zenlarel.screens.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlarel.R;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Util;

public class SocialMediaActivity extends SuperActivity implements View.OnClickListener {

    public static void start(Context caller) {
        Intent intent = new Intent(caller, SocialMediaActivity.class);
        caller.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared context field at this activity each time it returns to the front,
        // since onClick opens links with it.
        context = this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_social_media);
        setToolbar(getString(R.string.txt_lbl_follow_us));
        init();

    }
    @Override
    protected void init() {
        super.init();
        LinearLayout openFBApp = findViewById(R.id.facebookName);
        LinearLayout openTwitterApp = findViewById(R.id.twitterName);
        LinearLayout openInstgramApp = findViewById(R.id.instgramName);

        openFBApp.setOnClickListener(this);
        openTwitterApp.setOnClickListener(this);
        openInstgramApp.setOnClickListener(this);


    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the three rows registered in init reach this switch; an id with no case does
        // nothing.
        switch (v.getId()) {
            case R.id.facebookName:
                Util.goToWeb(context, "https://web.facebook.com/exampleapp/");
                break;
            case R.id.twitterName:
                Util.goToWeb(context, "https://mobile.twitter.com/exampleapp");
                break;
            case R.id.instgramName:
                Util.goToWeb(context, "https://www.instagram.com/exampleapp/");
                break;
        }
    }




}
