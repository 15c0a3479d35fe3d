package com.meltedex.tomato;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meltedex.tomato.database.Entity.MyObjectBox;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.AppManager;
import com.meltedex.tomato.utils.DeviceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.objectbox.BoxStore;

/**
 * The application: channel values, the ObjectBox store and the count of started activities.
 */
public class BApplication extends Application {

    public static Context appContext;
    // The channel of this build; it is none of the vendor channels the screens check for
    public static String channelName = "tomato";
    public static int channelCode = 1000;
    public static String channel = "tomato";
    public static String appName = "tomato";
    public static String deviceId = "";
    // Activities between onStart and onStop; above 0 the app is in the foreground
    public static int activityCount;

    private static BoxStore boxStore;

    /** The store, or null when it could not be opened. */
    public static BoxStore getBoxStore() {
        return boxStore;
    }

    public BoxStore getBoxStoreOrInit() {
        if (boxStore == null) {
            initBoxStore();
        }
        return boxStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        deviceId = DeviceUtils.getDeviceId(this);
        initBoxStore();
        DatabaseManager.install(this);
        DatabaseManager.getInstance().init();
        // Universal-Image-Loader, which the screens use for avatars and pictures
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Installs the shared OkHttp client (with the login headers) into OkGo
        HttpClient.getInstance();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().remove(activity);
            }
        });
    }

    private void initBoxStore() {
        if (boxStore != null) {
            // A new Application instance (e.g. in each test) opens its own store
            boxStore.close();
            boxStore = null;
        }
        try {
            boxStore = MyObjectBox.builder().androidContext(this).build();
        } catch (LinkageError | RuntimeException e) {
            // No native ObjectBox library for this machine: the app runs without a local database
            AppLogger.getInstance().error("ObjectBox store not opened: " + e);
        }
    }
}
