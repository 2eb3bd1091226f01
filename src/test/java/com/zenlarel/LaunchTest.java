package com.zenlarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenlarel.screens.SplashActivity;
import com.zenlarel.util.FullScreenVideoView;

import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherStartsSplashWhichMakesATokenThenPlaysTheVideo() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        Activity splash = start(SplashActivity.class, launcher);
        waitFor(() -> splash.findViewById(android.R.id.content) != null
                && ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof FullScreenVideoView);
        assertTrue(com.zenlarel.util.Util.loadPref("UserToken").length() > 10);
    }
}
