/*
 * Lays out the letters string array in a four-column grid; tapping a letter starts
 * PalDigitariesListActivity with that letter.
 */
package com.zenlarel.screens.palDignitaries;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlarel.R;
import com.zenlarel.recyclerview.LettersAdapter;
import com.zenlarel.screens.SuperActivity;

import java.util.Arrays;

/**
 * The alphabet; a letter opens the dignitaries whose names start with it.
 */
public class PalDigitariesLettersActivity extends SuperActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PalDigitariesLettersActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pal_digitaries_list);
        setToolbar(getString(R.string.txt_pal_dignitaries));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Arrays.asList wraps the resource array in a fixed-size list, so nothing can be added to
        // it or removed from it.
        LettersAdapter adapter = new LettersAdapter(Arrays.asList(getResources().getStringArray(R.array.letters)));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter passed to the click is the LettersAdapter, so getItem gives the
                // tapped letter's string. context is the activity stored in
                // SuperActivity.onCreate.
                PalDigitariesListActivity.start(context, (String) adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
