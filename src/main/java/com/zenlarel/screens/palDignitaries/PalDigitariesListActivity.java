/*
 * Lists the entries that match the letter passed in the start intent. onCreate reads the letter,
 * uses it as the toolbar title and finishes if it is absent. It then sets up the list and requests
 * custom list 7 with the letter as the byFirstChar parameter. The response is cast to
 * CustomListModel items and shown through a new PalDigitariesListAdapter.
 */
package com.zenlarel.screens.palDignitaries;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.CustomListModel;
import com.zenlarel.recyclerview.PalDigitariesListAdapter;
import com.zenlarel.screens.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PalDigitariesListActivity extends SuperActivity {
    private RecyclerView recyclerView;

    public static void start(Context context, String letter) {
        Intent intent = new Intent(context, PalDigitariesListActivity.class);
        intent.putExtra("letter", letter);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pal_digitaries_list);
        context = this;
        String letter = getIntent().getStringExtra("letter");
        if (letter != null) {
            setToolbar(letter);
        } else {
            // finish only schedules the close, so onCreate still goes on to init and to the
            // request, in that case with a null letter.
            finish();
        }
        // init must run before the request, since setAdapter needs recyclerView.
        init();
        getPalDigitariesList(letter);
    }

    @Override
    protected void init() {
        super.init();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void getPalDigitariesList(String letter) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("byFirstChar", letter);
        // The listener is raw, so the response arrives as Object and is cast below.
        Operator.getCustomList(7, params, new Operator.OnServerResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideProgressDialog();
                // The raw cast does not check element types. Any exception here is dropped, and
                // the list stays empty with no message.
                try {
                    ArrayList<CustomListModel> customListModels = (ArrayList) response;
                    setAdapter(customListModels);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {
                // An error only closes the dialog, and nothing is shown to the user.
                hideProgressDialog();
            }
        });
    }

    private void setAdapter(List<CustomListModel> list) {
        // Each response gets a new adapter, which replaces any earlier one.
        PalDigitariesListAdapter adapter = new PalDigitariesListAdapter(list);
        recyclerView.setAdapter(adapter);
    }
}
