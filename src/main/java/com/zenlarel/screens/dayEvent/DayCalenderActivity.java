/*
 * Shows the day events for a chosen day and month. init first requests today's events, then wires
 * the CalendarView so that every date change requests that date, and binds the RecyclerView.
 * getDayEvent sends the day and month as request fields to Operator.getCustomList list 4 and
 * records its params map in shownParams. The success callback compares its own map with
 * shownParams by reference, so only the newest request fills the list.
 */
package com.zenlarel.screens.dayEvent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CalendarView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.CustomListModel;
import com.zenlarel.recyclerview.DayEventAdapter;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DayCalenderActivity extends SuperActivity {

    private RecyclerView recyclerView;
    /** The latest request's date; an answer for an earlier one is dropped. */
    private HashMap<String, String> shownParams;

    public static void start(Context context) {
        Intent intent = new Intent(context, DayCalenderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_calender);
        context = this;
        setToolbar(getString(R.string.txt_day_event));
        init();
    }

    @Override
    protected void init() {
        super.init();
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so month + 1 sends 1 to 12; for example, March gives 2 and
        // is sent as "3".
        int day = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH);
        getDayEvent(String.valueOf(day), String.valueOf(month + 1));

        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int y, int m, int d) {
                getDayEvent(String.valueOf(d), String.valueOf(m + 1));
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void setAdapter(List<CustomListModel> list) {
        DayEventAdapter adapter = new DayEventAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    private void getDayEvent(String day, String month) {
        // Each date change opens a new dialog and starts a new request; responses may arrive out
        // of order, and only the latest date's is shown.
        showProgressDialog();

        // A new map on each call gives every request its own identity for the reference check in
        // the callback.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("col_integer_1", day);
        params.put("col_integer_2", month);
        shownParams = params;
        // 4 = day events list
        Operator.getCustomList(4, params, new Operator.OnServerResponseListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The dialog is hidden for every answer, stale ones included, before the
                    // staleness check.
                    hideProgressDialog();
                    // Suppose the user picks the 3rd and then the 5th, and the 3rd's answer
                    // arrives last. Its map is no longer shownParams, so it returns here and the
                    // 5th's list stays on screen.
                    if (params != shownParams) return;
                    ArrayList<CustomListModel> customListModels = (ArrayList<CustomListModel>) response;
                    setAdapter(customListModels);
                    // Each event name is passed to Util.Trace once the list has been set.
                    for (CustomListModel customListModel : customListModels) {
                        Util.Trace(customListModel.getName());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {
                // On error the list keeps whatever it last showed.
                hideProgressDialog();
            }
        });
    }
}
