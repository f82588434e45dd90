package com.quarotia.lmtmobiletv;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: holds the app context for VolleySingleton and sets up Universal Image
 * Loader for AFMAdapter.
 */
public class LTMApplication extends Application {
    private static LTMApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }
}
