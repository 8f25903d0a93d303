package com.valnetor.signature.maker.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.android.vending.billing.InAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.karumi.dexter.Dexter;
import com.valnetor.signature.maker.Utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

/** Runs the app's own screens under Robolectric, as the app starts and joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // A device always has an ANDROID_ID; the splash hashes it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        // FileProvider keeps its roots in a static cache, which outlives each test's storage folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // So does Dexter's request in progress, which a test may leave unanswered.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    }

    @After
    public void forgetPurchases() {
        InAppBillingService.setOwned(Constant.remove_ads_sku, false);
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the app as its launcher does. */
    protected SplashScreenActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        return open(SplashScreenActivity.class, launcher);
    }

    protected void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The intent of the screen started last, taken off the list. */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String startedScreen() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the screen started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    protected Activity follow() throws ClassNotFoundException {
        Intent intent = started();
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    protected static void store(String key, boolean value) {
        FastSave.getInstance().saveBoolean(key, value);
    }

    protected static boolean stored(String key) {
        return FastSave.getInstance().getBoolean(key);
    }

    protected static File drawingCanvas() {
        return new File(Environment.getExternalStorageDirectory(), "DrawingCanvas");
    }

    /** A saved signature in DrawingCanvas, last modified at the given time. */
    protected static File savedSignature(String name, long modified) throws IOException {
        File file = new File(drawingCanvas(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }
}
