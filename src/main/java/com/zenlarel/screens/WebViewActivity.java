/*
 * Inflates the web view layout on creation and adds nothing else to the shared base screen setup.
 */
package com.zenlarel.screens;

import android.os.Bundle;

import com.zenlarel.R;

public class WebViewActivity extends SuperActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
	}
}
