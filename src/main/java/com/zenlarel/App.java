/*
 * Android Application subclass that stores itself in a static field so other code can reach the
 * application context, and holds one shared MediaPlayer for playing audio from a URL. On startup
 * it sets up Firebase, vector resource support, Crashlytics, the Calligraphy default font and
 * Flurry, each in its own try block so a failure in one step does not stop the later ones.
 * startAudio and stopAudio use the player created in onCreate or supplied through setMediaPlayer.
 */
package com.zenlarel;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {
    /**
     * Assigned in onCreate, so getInstance and getContext return null if called before the
     * Application is created.
     */
    private static App instance;
    /**
     * Shared by startAudio and stopAudio; setMediaPlayer replaces it for all later calls.
     */
    private MediaPlayer mediaPlayer;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public   MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
    public   void setMediaPlayer(MediaPlayer mPlayer) {
        this.mediaPlayer = mPlayer;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Loads secondary dex files so classes outside the main dex can be found.
        MultiDex.install(this);
        super.attachBaseContext(newBase);
    }
    /**
     * reset() runs first so a new data source can be set whatever state the last playback left.
     * prepare() is synchronous, so this call blocks until the stream is ready.
     */
    public void startAudio(String url)
    {
        try {
            getMediaPlayer().reset();
            getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
            getMediaPlayer().setDataSource(url);
            getMediaPlayer().prepare();
            getMediaPlayer().start();
        }catch (Exception e){}
    }

    /**
     * stop() then reset() leaves the player idle, ready for the next startAudio.
     */
    public void stopAudio()
    {
        try {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
        }catch (Exception e){}
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before Firebase initialization because App.getContext() on the next lines reads this
        // field.
        instance = this;
        try {
            FirebaseApp.initializeApp(App.getContext());

        }catch (Exception e){}
        try{
           mediaPlayer = new MediaPlayer();
        }catch (Exception e){}
        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Fabric.with(this, new Crashlytics());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Default font comes from the assets path; the fontPath attribute lets a layout choose
            // another font for each view.
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/stc.otf")
                    .setFontAttrId(R.attr.fontPath)
                    .build());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .build(this, "YOUR_FLURRY_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
