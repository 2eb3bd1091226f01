/*
 * Shows a list of ads fetched from the server. onCreate sets the layout and toolbar and calls init
 * to bind the RecyclerView. It then calls getAdsList, which shows the progress dialog and requests
 * list 6 through Operator.getCustomList. The success callback casts the response and hands it to
 * setAdapter, and the dialog is hidden on both success and error.
 */
package com.zenlarel.screens.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.CustomListModel;
import com.zenlarel.recyclerview.AdsAdapter;
import com.zenlarel.screens.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsActivity extends SuperActivity {

    private RecyclerView recyclerView;

    /**
     * Launches this screen with no extras, so the caller only needs a Context that can start
     * activities.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AdsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the inherited context field to this activity every time it comes back to the
        // front.
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        context = this;
        setToolbar(getString(R.string.txt_ads));
        // init must run before getAdsList so that recyclerView is already bound when the answer
        // reaches setAdapter.
        init();
        getAdsList();
    }

    @Override
    protected void init() {
        super.init();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void getAdsList() {
        showProgressDialog();

        HashMap<String, String> params = new HashMap<String, String>();
        // 6 = ads list
        Operator.getCustomList(6, params, new Operator.OnServerResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideProgressDialog();
                try {
                    // A response that is not an ArrayList throws here and is caught below, so the
                    // list stays empty.
                    ArrayList<CustomListModel> customListModels = (ArrayList<CustomListModel>) response;
                    setAdapter(customListModels);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void setAdapter(List<CustomListModel> list) {
        // Each call builds a new adapter rather than updating an earlier one.
        AdsAdapter adapter = new AdsAdapter(list);
        recyclerView.setAdapter(adapter);
    }
}
