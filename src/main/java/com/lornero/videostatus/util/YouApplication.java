package com.lornero.videostatus.util;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.lornero.videostatus.R;
import com.lornero.videostatus.pref.UserInfo;
import com.chibatching.kotpref.Kotpref;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.consent.ConsentInformation;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gu.toolargetool.TooLargeTool;

import base.context.wrapper.util.ContextWrapperUtil;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/*
* This class represents the Application and is used to perform global tasks
* such as initializing ads, fonts and the media cache*/
public class YouApplication extends Application {

    // paths of temporary files to delete later
    private List<String> tempFiles = new ArrayList<>();

    // media cache
    public static SimpleCache mediaCache;
    // cache evictor
    public static LeastRecentlyUsedCacheEvictor cacheEvictor;
    // databaseProvider
    public static ExoDatabaseProvider databaseProvider;

    /**
     * Static fields survive repeated calls, so the cache objects are built once per process.
     * SimpleCache refuses a second instance on the same folder, so mediaCache must never be
     * created twice.
     */
    private void initCache()
    {
        // init evictor
        if(cacheEvictor == null)
            cacheEvictor = new LeastRecentlyUsedCacheEvictor(1024*1024*1024);

        // init database provider
        if(databaseProvider == null)
            databaseProvider = new ExoDatabaseProvider(this);

        // init media cache
        if(mediaCache == null)
            mediaCache = new SimpleCache(getCacheDir(), cacheEvictor, databaseProvider);
    }

    /**
     * Runs asynchronously and only logs the token. Nothing here stores it or waits for it.
     */
    private void initFcmToken()
    {
        // The default Firebase app is set up by Firebase's init provider where the system runs
        // providers first; this makes sure of it (it returns the app that is already there).
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
        {
            @Override
            public void onComplete(Task<InstanceIdResult> task)
            {
                // A failure is logged and dropped, with no retry.
                if(!task.isSuccessful()) {
                    Log.w("YouApplication", "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                if(task.getResult() != null)
                {
                    String token = task.getResult().getToken();

                    // Log the token
                    Log.i("YouApplication", "FCM:" + token);
                }
            }
        });
    }

    /**
     * Only records the path, so duplicates are kept and nothing is deleted until deleteTempFiles
     * runs.
     */
    public void addTempFile(String fileName)
    {
        tempFiles.add(fileName);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // wrap the base context
        super.attachBaseContext(ContextWrapperUtil.wrap(base));
        // Runs after super.attachBaseContext because MultiDex needs the attached base context.
        MultiDex.install(this);
    }

    /**
     * The list is never cleared, so later calls retry every recorded path. A failed delete is
     * ignored.
     */
    public void deleteTempFiles()
    {
        // delete all temp files
        for(String fileName: tempFiles)
        {
            File file = new File(fileName);
            file.delete();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Kotpref.INSTANCE.init(this);

        // get firebase fcm token
        initFcmToken();

        // Must be set up before any activity inflates views so the default font applies. Layouts
        // can override it through the fontPath attribute.
        ViewPump.Builder viewPumpBuilder = ViewPump.builder();
        viewPumpBuilder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/roboto_regular.ttf").setFontAttrId(R.attr.fontPath).build()));
        ViewPump.init(viewPumpBuilder.build());

        // relax the vm policy and permit everything on the thread policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty VM policy replaces the default one, which also turns off the file URI exposure
        // check.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // With permitAll, disk and network work on the main thread is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());


        // initialize the mobile ads with the app context.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            // called on initialization MobAds.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
                // mark that these devices are for test
                ArrayList<String> testDeviceList = new ArrayList<>();
                // Only the first two of these IDs are also registered with the consent SDK below.
                testDeviceList.add("099FBC2C9997AEBFB365A9F69E6A9CD9");
                testDeviceList.add("4641CA358110D2E026880D1DE81AB873");
                testDeviceList.add("5CDCBE6C1B629346817739A73A1E3067");
                // Starts from the current configuration so settings made elsewhere are kept.
                RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
                builder.setTestDeviceIds(testDeviceList);

                // is fortune wheel ?
                if(UserInfo.INSTANCE.isFortuneWheel())
                    builder.setMaxAdContentRating("T");// limit the ad content rating to T
                // Applied only after initialization completes, so earlier ad requests lack the
                // test IDs and rating limit.
                MobileAds.setRequestConfiguration(builder.build());// set
            }
        });


        // register test devices for the consent SDK
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.addTestDevice("4641CA358110D2E026880D1DE81AB873");
        consentInformation.addTestDevice("099FBC2C9997AEBFB365A9F69E6A9CD9");


        // start TooLargeTool logging
        TooLargeTool.startLogging(this);

        // Guarded so a repeated onCreate path does not initialize Audience Network twice.
        if(!AudienceNetworkAds.isInitialized(this))
            AudienceNetworkAds.initialize(this);

        // register test devices for Audience Network
        AdSettings.addTestDevice("7130c1d6-3fce-42ab-9b41-fde3f108045b");
        AdSettings.addTestDevice("6f8bbaa8-4f91-48c3-8edb-20dec64cfc3d");


        // create notification channel
        com.lornero.videostatus.fcm.NotificationHelper.createNotificationChannel(this);
        // init cache
        initCache();
    }
}
