/*
 * Runs the app as a chain of screens. Each activity is built from the intent the previous one
 * started, its visible texts are printed, and three seconds pass on the main looper. The loop
 * follows the next started activity until none is started. setUpHost runs before the first
 * activity, and main lets the class run as a program with an exit status of 0 or 1.
 */
package com.almezo.app.almezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start. Robolectric is its host: this launches the manifest's launcher intent with the
 * app's own BrightApplication, lets time pass as on a device, follows each activity the app starts
 * and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Runs through JUnit so the Robolectric runner sets up the application and resources
        // before start.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * What Android gives an app's process and Robolectric does not: the manifest's content
     * providers installed, its install-time permissions granted, and networks with type names.
     */
    static void setUpHost() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        for (android.net.NetworkInfo network : connectivity.getAllNetworkInfo()) {
            // Robolectric's network infos carry no type name. The mTypeName field is set by
            // reflection so getTypeName returns WIFI or MOBILE.
            org.robolectric.util.ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Each provider the manifest declares is built and created with its ProviderInfo. A
            // class name that cannot be loaded throws ClassNotFoundException.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class))
                    .create(provider);
        }
    }

    @Test
    public void start() throws Exception {
        setUpHost();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        while (intent != null) {
            // setup drives create, start, postCreate, resume and visible, so the views exist when
            // print walks them.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            print(activity);
            // the splash waits 3 s before it goes on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Null when the activity started nothing during the wait, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    static List<String> visibleTexts(View view, List<String> texts) {
        // A TextView counts only if it and its ancestors are visible, part of it lies on screen,
        // and its text is not empty.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth first in index order, so texts appear in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    static void print(Activity activity) {
        // Prints lines such as == SplashScreen (finishing): [Welcome].
        System.out.println("== " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + ": "
                + visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>()));
    }
}
