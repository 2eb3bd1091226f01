/*
 * Entry screen: subscribes to the push topic "all". When the stored token preference reads "0", it
 * registers a new user behind a spinner; otherwise it plays the bundled intro video. A reply of
 * 200 saves the returned token and then plays the video, while any other reply or a network error
 * shows an alert and closes. The video ending, a touch on it, or a failure while setting it up all
 * lead to jumpMain, which opens the home screen in a fresh task.
 */
package com.zenlarel.screens;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.UserToken;
import com.zenlarel.util.FullScreenVideoView;
import com.zenlarel.util.Util;

public class SplashActivity extends SuperActivity
{

	private static boolean isStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = SplashActivity.this;
		try
		{
			FirebaseMessaging.getInstance().subscribeToTopic("all");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		init();

	}

	@Override
	protected void init()
	{
		super.init();
		if (Util.loadPref(UserToken.class.getSimpleName()).equalsIgnoreCase("0"))
		{
			createUser();
		}
		else
		{
			try
			{
				// If setting up the video throws, the video is skipped and the home screen opens
				// straight away.
				splashPlayer();
			}
			catch (Exception e)
			{
				jumpMain();
			}
		}
	}

	public void splashPlayer()
	{
		// The video view is built in code and becomes the whole content, replacing the spinner
		// when this runs after registration.
		FullScreenVideoView videoHolder = new FullScreenVideoView(this);
		setContentView(videoHolder);

		// Builds an android.resource URI that points at this package's raw introduction resource.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.introduction);
		videoHolder.setVideoURI(video);
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				jumpMain();
			}
		});

		videoHolder.start();
		// Touching the video skips it
		videoHolder.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				((VideoView) v).stopPlayback();
				jumpMain();
				// Returning true consumes the event, so no view beneath handles the touch.
				return true;
			}

		});

	}

	/**
	 * Runs once: the touch's press and release and the completion all get here.
	 */
	private synchronized void jumpMain()
	{
		// After the first finish(), isFinishing returns true, so later calls return before a
		// second home screen is started.
		if (isFinishing()) return;
		MainActivity.clearAndStart(context);
		finish();
	}
	private void startActivity()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(!isStarted){
						MainActivity.clearAndStart(context);
						finish();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 1500);

		View view_root = findViewById(R.id.view_root);
		view_root.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					isStarted = true;
					MainActivity.clearAndStart(context);
					finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}


	private void createUser()
	{
		LinearLayout layout = new LinearLayout(SplashActivity.this);
		ProgressBar progressBar = new ProgressBar(SplashActivity.this);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);
		layout.setGravity(Gravity.CENTER);
		setContentView(layout);

		Operator operator = new Operator();
		operator.createUser(new Operator.OnServerResponseListener<UserToken>()
		{
			@Override
			public void onSuccess(UserToken response)
			{
				try
				{
					Util.Trace("onSuccess" + response.getResponse());

					// Only a 200 code counts as success. The token is saved before the video
					// starts, so the next init reads that token instead of "0".
					if (response.getResponse() == 200)
					{
						Util.savePref(UserToken.class.getSimpleName(), response.getToken());
						splashPlayer();
					}
					else
					{
						Util.showAlertAndFinish(context, "Sorry Please try later");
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
				// On a network error a toast, then the same alert as a refused answer.
				Util.Toast(context, "message:" + e);
				Util.showAlertAndFinish(context, "Sorry Please try later");
			}
		});
	}
}
