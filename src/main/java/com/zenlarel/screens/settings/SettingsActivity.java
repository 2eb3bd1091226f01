/*
 * Builds the settings screen: rows that open other screens, an email composer or web pages, and a
 * switch for urgent news notifications. The switch's state is kept in the stored preference
 * "urgentNotifications" as "1" or "0". init shows the stored value at once, then getMember fetches
 * the server's value and overwrites both the preference and the switch. Turning the switch calls
 * Operator.updateMember with the new state and the device's Firebase token. The reply again sets
 * the preference, the switch and the visibility of the notification row. The preference is always
 * written before the switch is set, so the switch listener, which compares against it, sends no
 * second update.
 */
package com.zenlarel.screens.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.Member;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.screens.resources.CountriesActivity;
import com.zenlarel.util.Util;

public class SettingsActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Row that opens the per-channel notification screen; it is shown only while urgent
     * notifications are on.
     */
    private View myResourcesNotification;
    private Switch urgentNotifications;

    public static void start(Context caller) {
        Intent intent = new Intent(caller, SettingsActivity.class);
        caller.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared context field at this activity again each time it returns to the
        // front, so later clicks use it.
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_settings);
        setToolbar(getString(R.string.txt_lbl_settings));
        // Runs after setContentView because init looks up views in that layout.
        init();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void init() {
        super.init();
        LinearLayout changeResources = findViewById(R.id.changeResourcesLinear);
        myResourcesNotification = findViewById(R.id.myResourcesNotification);
        LinearLayout changeTitleSize = findViewById(R.id.titleSize);
        LinearLayout contactUs = findViewById(R.id.contactUs);
        LinearLayout openFBApp = findViewById(R.id.facebookName);
        LinearLayout openTwitterApp = findViewById(R.id.twitterName);
        LinearLayout openInstgramApp = findViewById(R.id.instgramName);
        LinearLayout rateApp = findViewById(R.id.rateUs);
        LinearLayout suggestNewResource = findViewById(R.id.suggestAddresource);
        LinearLayout faq = findViewById(R.id.faq);
        TextView version = findViewById(R.id.version);

        changeResources.setOnClickListener(this);
        myResourcesNotification.setOnClickListener(this);
        changeTitleSize.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        openFBApp.setOnClickListener(this);
        openTwitterApp.setOnClickListener(this);
        openInstgramApp.setOnClickListener(this);
        rateApp.setOnClickListener(this);
        suggestNewResource.setOnClickListener(this);
        faq.setOnClickListener(this);

        Switch notificationsSound = findViewById(R.id.notificationsSound);
        urgentNotifications = findViewById(R.id.urgentNewsNotifications);
        notificationsSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });

        // "1", compared ignoring case, means on; null, "0" or any other value shows the switch off
        // and hides the row. This runs before the listener below is attached, so setting the
        // switch here sends nothing.
        String memberEnabled = Util.loadPref("urgentNotifications");
        if (memberEnabled != null && memberEnabled.equalsIgnoreCase("1")) {
            urgentNotifications.setChecked(true);
            myResourcesNotification.setVisibility(View.VISIBLE);
        } else {
            urgentNotifications.setChecked(false);
            myResourcesNotification.setVisibility(View.GONE);
        }
        urgentNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change away from the stored flag is sent; setting the switch to it is not.
                if (isChecked != "1".equals(Util.loadPref("urgentNotifications"))) enableNewsNotifications(isChecked);
            }
        });

        // Runs after the listener is attached; it saves the server value before setting the
        // switch, so the refresh is not sent back.
        getMember();

        try {
            version.setText("v1.8.0(28)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored, which leaves the stored value on screen.
     */
    private void getMember() {
        Operator operator = new Operator();
        operator.getMember(new Operator.OnServerResponseListener<Member>() {
            @Override
            public void onSuccess(Member response) {
                try {
                    // The server's flag is stored first, so setting the switch sends no update.
                    Util.savePref("urgentNotifications", response.getEnabled_notification() ? "1" : "0");
                    urgentNotifications.setChecked(response.getEnabled_notification());
                    myResourcesNotification.setVisibility(response.getEnabled_notification() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each row registered in init arrives here and is matched by view id. The FAQ link goes
        // through goToInternalWeb; the social, store and form links go through goToWeb.
        switch (v.getId()) {
            case R.id.changeResourcesLinear:
                CountriesActivity.start(context);
                break;
            case R.id.myResourcesNotification:
                MyResourcesNotificationActivity.start(context);
                break;
            case R.id.contactUs:
                Util.sendEmail(context, "Example app", "");
                break;
            case R.id.faq:
                Util.goToInternalWeb(context, "http://exampleapp.example/#faq");
                break;
            case R.id.facebookName:
                Util.goToWeb(context, "https://web.facebook.com/exampleapp/");
                break;
            case R.id.twitterName:
                Util.goToWeb(context, "https://mobile.twitter.com/exampleapp");
                break;
            case R.id.instgramName:
                Util.goToWeb(context, "https://www.instagram.com/exampleapp/");
                break;
            case R.id.rateUs:
                Util.goToWeb(context, "https://play.google.com/store/apps/details?id=com.zenlarel");
                break;
            case R.id.suggestAddresource:
                Util.goToWeb(context, "https://goo.gl/forms/FORM_ID");
        }
    }

    private void enableNewsNotifications(boolean isChecked) {
        // The progress dialog covers the request and is hidden in both callbacks.
        showProgressDialog();
        Operator operator = new Operator();
        // The untyped listener delivers the reply as Object, which is cast to Member below.
        operator.updateMember(isChecked, FirebaseInstanceId.getInstance().getToken(), new Operator.OnServerResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideProgressDialog();
                Member member = (Member) response;
                if (member != null) {
                    // The updated member is nested inside the reply; if either level is null, the
                    // preference, switch and row are left as they are.
                    if (member.getMember() != null) {
                        Util.savePref("urgentNotifications", member.getMember().getEnabled_notification() ? "1" : "0");
                        // Saved first, so setting the switch here sends no other update.
                        urgentNotifications.setChecked(member.getMember().getEnabled_notification());
                        if (member.getMember().getEnabled_notification()) {
                            myResourcesNotification.setVisibility(View.VISIBLE);
                        } else {
                            myResourcesNotification.setVisibility(View.GONE);

                        }
                    }
                }

            }

            @Override
            public void onError(Exception e) {
                // On failure the switch returns to the stored value, which is the state before the
                // tap. Because the two then agree, the listener sends nothing.
                SettingsActivity.this.urgentNotifications.setChecked("1"
                        .equals(Util.loadPref("urgentNotifications")));
                hideProgressDialog();
            }
        });

    }

    /**
     * Sends an off request with no progress dialog. The reply updates the preference and the
     * switch but not the row's visibility, and errors are ignored.
     */
    private void disableNewsNotifications() {
        Operator operator = new Operator();


        operator.updateMember(false, FirebaseInstanceId.getInstance().getToken(), new Operator.OnServerResponseListener() {
            @Override
            public void onSuccess(Object response) {
                Member member = (Member) response;
                if (member != null) {
                    if (member.getMember() != null) {
                        Util.savePref("urgentNotifications", member.getMember().getEnabled_notification() ? "1" : "0");
                        urgentNotifications.setChecked(member.getMember().getEnabled_notification());
                    }
                }

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
