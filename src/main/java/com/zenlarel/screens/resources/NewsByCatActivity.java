/*
 * Hosts a NewsByCatFragment for the category id passed in the start intent. The title comes from
 * the intent's title extra, or the app name when that is absent. The fragment is added only on a
 * fresh start.
 */
package com.zenlarel.screens.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenlarel.R;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.screens.home.NewsByCatFragment;

public class NewsByCatActivity extends SuperActivity {
    public static void start(Context context, int id, String title) {
        Intent intent = new Intent(context, NewsByCatActivity.class);
        intent.putExtra("catId", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared context field back at this activity each time it returns to the
        // foreground.
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_by_cat);
        context = this;
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setToolbar(title);
        } else {
            setToolbar(getString(R.string.app_name));
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) addFragment();
    }

    private void addFragment() {
        // With no catId extra, the id defaults to 1.
        int catId = getIntent().getIntExtra("catId", 1);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // add places the fragment into fragmentContainer, so the layout must have that container.
        fragmentTransaction.add(R.id.fragmentContainer, NewsByCatFragment.newInstance(catId));
        fragmentTransaction.commit();
    }
}
