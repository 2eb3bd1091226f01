/*
 * Main home screen: builds a tabbed pager with shortcut icons and an overflow menu, then runs a
 * clock that redraws the time in one fixed zone every 20 seconds. Two server lists are fetched at
 * creation: one fills a scrolling ticker line, and the other stores a special-news flag in the
 * shared cache. A version request compares a fixed build number against the server's thresholds
 * and may show an update dialog. The timer started at creation is cancelled in onDestroy.
 */
package com.zenlarel.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.manager.CacheManager;
import com.zenlarel.model.CustomListModel;
import com.zenlarel.model.Version;
import com.zenlarel.screens.common.ImageActivity;
import com.zenlarel.screens.common.WebViewFromRawActivity;
import com.zenlarel.screens.groups.GroupsActivity;
import com.zenlarel.screens.home.HomeFragmentPagerAdapter;
import com.zenlarel.screens.news.SearchActivity;
import com.zenlarel.screens.resources.CountriesActivity;
import com.zenlarel.screens.resources.MyResourcesActivity;
import com.zenlarel.screens.settings.SettingsActivity;
import com.zenlarel.screens.settings.SocialMediaActivity;
import com.zenlarel.util.Link;
import com.zenlarel.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class MainActivity extends SuperActivity
{
	private final static String TIME_FORMAT = "hh:mm aa";
	private Calendar mCalendar;
	private CountDownTimer clock;
	private TextView time;
	private TextView upperTextView;

	/**
	 * Starts the screen as the only activity in a fresh task: NEW_TASK lets a non-activity context
	 * launch it, and CLEAR_TASK drops every screen already in that task, so back does not return
	 * to the caller.
	 */
	public static void clearAndStart(Context context)
	{
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The inherited context field is pointed back at this screen each time it comes to the
		// front, because the click listeners and dialogs here read that field.
		context = MainActivity.this;
	}

	@Override
	protected void onDestroy()
	{
		// The clock ticks until the screen goes.
		if (clock != null) clock.cancel();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = MainActivity.this;
		setContentView(R.layout.activity_main);
		setHomeToolbar();
		// init must run before setTime and setUpperTextView, because it looks up the time and
		// ticker views that they write to.
		init();
		setTime();
		getVersion();
		setUpperTextView();
		getEnableSpecialNews();
		try
		{
			// The push token is only logged, and any failure while getting it is swallowed so
			// creation carries on.
			Util.Trace("fcm:" + FirebaseInstanceId.getInstance().getToken());
		}
		catch (Exception ignored)
		{
		}
	}

	private void setTime()
	{
		try
		{
			// The calendar is made once and reused by every tick, and only its time is reset each
			// time.
			if (mCalendar == null)
			{
				mCalendar = Calendar.getInstance();
				mCalendar.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
			}

			// If the layout has no time view, no timer is started and clock stays null, which
			// onDestroy allows for.
			if (time != null)
			{
				// With a Long.MAX_VALUE total the timer in practice never finishes. The first tick
				// runs right after start and then one runs every 20 seconds, so the shown minute
				// can trail the real one by up to 20 seconds.
				clock = new CountDownTimer(Long.MAX_VALUE, 20 * 1000)
				{
					@Override
					public void onTick(long millisUntilFinished)
					{
						mCalendar.setTimeInMillis(System.currentTimeMillis());
						// The pattern gives 12-hour time with an AM/PM marker, for example 03:07
						// PM.
						time.setText(DateFormat.format(TIME_FORMAT, mCalendar));
					}

					@Override
					public void onFinish()
					{
					}
				}.start();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void setUpperTextView()
	{
		Operator.getCustomList(5, null, new Operator.OnServerResponseListener<Object>()
		{
			@Override
			public void onSuccess(Object response)
			{
				try
				{
					@SuppressWarnings("unchecked")
					ArrayList<CustomListModel> customListModels = (ArrayList<CustomListModel>) response;

					StringBuilder stringBuilder = new StringBuilder();
					for (CustomListModel model :
							customListModels)
					{
						// Items are joined as title:description followed by five spaces, so A/x
						// and B/y become "A:x     B:y     ", with a trailing gap.
						stringBuilder.append(model.getTitle()).append(":").append(model.getDescription()).append("     ");
					}
					// The text is stored in the cache before it is shown, so a later call to this
					// method can fill the ticker at once from the cache.
					CacheManager.getInstance().setUpperLabel(stringBuilder.toString());

					// The reply is applied through runOnUiThread, because views may only be
					// changed on the main thread.
					MainActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								upperTextView.setText(CacheManager.getInstance().getUpperLabel());
								// Selecting the view is what lets a marquee-ellipsized TextView
								// start scrolling.
								upperTextView.setSelected(true);
							}
							catch (Exception ignored)
							{

							}
						}
					});
				}
				catch (Exception ignored)
				{
				}
			}

			@Override
			public void onError(Exception e)
			{

			}
		});

		try
		{
			// Shows whatever label the cache already holds, so the ticker is filled without
			// waiting for the request above to answer.
			upperTextView.setText(CacheManager.getInstance().getUpperLabel());
			upperTextView.setSelected(true);
		}
		catch (Exception ignored)
		{

		}
	}

	private void getEnableSpecialNews()
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("title", "enable_special_news");

		Operator.getCustomList(8, params, new Operator.OnServerResponseListener<Object>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response)
			{
				try
				{
					ArrayList<CustomListModel> customListModels = (ArrayList<CustomListModel>) response;
					// Only the first item's col_integer_1 is cached. An empty list throws inside
					// the try and leaves the cached flag as it was.
					String enableSpecialNews = customListModels.get(0).getCol_integer_1();
					CacheManager.getInstance().setEnableSpecialNews(enableSpecialNews);
				}
				catch (Exception ignored)
				{

				}
			}

			@Override
			public void onError(Exception e)
			{

			}
		});
	}

	private void getVersion()
	{
		Operator operator = new Operator();
		operator.version(new Operator.OnServerResponseListener<Object>()
		{
			@Override
			public void onSuccess(Object response)
			{
				try
				{
					Version version = (Version) response;
					int current = 28;
					// The require check wins over notify. With require 30 and notify 40 the
					// blocking dialog shows. With require 20 and notify 30 the dismissible one
					// shows. With both below 28, no dialog shows.
					if (current <= version.getRequire())
					{
						requireDialog();
					}
					else if (current <= version.getNotify())
					{
						notifyDialog();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e)
			{

			}
		});
	}

	private void notifyDialog()
	{
		// Dismissible prompt: the update button opens the app's store listing through
		// Util.goToWeb, and cancel only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(R.string.txt_new_update)
				.setMessage(R.string.txt_notify_update_msg)
				.setPositiveButton(R.string.txt_update, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Util.goToWeb(context, "https://play.google.com/store/apps/details?id=com.zenlarel");
					}
				})
				.setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				})
				.setIcon(android.R.drawable.ic_dialog_info)
				.show();
	}

	private void requireDialog()
	{

		// Not cancellable, so back presses and outside taps leave it on screen, and the positive
		// button gets no listener from the builder.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.txt_new_update)
				.setMessage(R.string.txt_require_update_msg)
				.setPositiveButton(R.string.txt_update, null)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.create();

		// Overriding the click here keeps the dialog open after the button is pressed
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{

			@Override
			public void onShow(DialogInterface dialog)
			{
				// The button exists only once the dialog has been shown, which is why it is
				// fetched inside onShow.
				Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Util.goToWeb(context, "https://play.google.com/store/apps/details?id=com.zenlarel");
					}
				});
			}
		});

		alertDialog.show();
	}

	private void setPopMenu()
	{
		final ImageView editResources = (ImageView) findViewById(R.id.editResources);
		editResources.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new popup is built and inflated on every tap, anchored to the icon.
				PopupMenu popup = new PopupMenu(MainActivity.this, editResources);

				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.menu_main, popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						// Each known item opens one screen or web page. An unmatched id does
						// nothing, yet true is still returned, so every click counts as handled.
						switch (item.getItemId())
						{
							case R.id.action_settings:
								SettingsActivity.start(context);
								break;
							case R.id.action_edit_resources:
								CountriesActivity.start(context);
								break;
							case R.id.action_my_resources:
								MyResourcesActivity.start(context);
								break;
							case R.id.action_suggestAddResource:
								Util.goToInternalWeb(context, "https://forms.example/suggest-resource");
								break;
							case R.id.action_share_app:
								Util.shareApp(context);
								break;
							case R.id.action_follow_us:
								SocialMediaActivity.start(context);
								break;
							case R.id.action_send_news:
								Util.goToWeb(context, Link.reporterCreate);
								break;
							case R.id.action_faq:
								Util.goToInternalWeb(context, Link.faq);
								break;
							case R.id.action_about_us:
								Util.goToInternalWeb(context, Link.aboutUs);
								break;
							case R.id.action_disclaimer:
								WebViewFromRawActivity.start(context);
								break;
						}
						return true;
					}
				});
				popup.show();
			}
		});
	}

	@Override
	protected void init()
	{
		super.init();
		setPopMenu();
		time = (TextView) findViewById(R.id.pal_time);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps three pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		viewPager.setOffscreenPageLimit(3);
		HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(adapter);
		// Opens on the third page, index 2, rather than the first.
		viewPager.setCurrentItem(2);
		upperTextView = (TextView) findViewById(R.id.upperTextView);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		// setupWithViewPager creates one tab per adapter page, so the custom views can only be set
		// after it, with tab i taking page i's view.
		tabLayout.setupWithViewPager(viewPager);
		for (int i = 0; i < tabLayout.getTabCount(); i++)
		{
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			assert tab != null;
			tab.setCustomView(adapter.getTabView(i));
		}

		ImageView groups = (ImageView) findViewById(R.id.groups);
		groups.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GroupsActivity.start(context);
			}
		});

		ImageView search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SearchActivity.start(context);
			}
		});

		ImageView ramadan = (ImageView) findViewById(R.id.ramadan);
		ramadan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ImageActivity.start(context, true, "");
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
