/*
 * Seeds the site repository from a system property and flushes it. It then finds the launcher
 * activity through the package manager, drives it to the resumed state and walks its decor view
 * depth first.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: the manifest's launcher activity, then prints the
 * visible views of its screen (id and text). Sites to store first: -Dsites=Name@address,...
 * Run with: mvn -q test -Dtest=AppLauncher (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String sites = System.getProperty("sites", "");
        for (String entry : sites.split(",")) {
            if (entry.contains("@")) {
                DeviceTarget site = new DeviceTarget();
                site.name = entry.substring(0, entry.indexOf('@'));
                site.address = entry.substring(entry.indexOf('@') + 1);
                // DeviceRepository.instance is already set at this point, because Robolectric
                // creates the App, whose onCreate builds it, before the test body runs.
                DeviceRepository.instance.add(site);
            }
        }
        // Flushed before launch, so a start screen that reloads from the repository on resume
        // shows the added sites.
        DeviceRepository.instance.flush();

        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The screen comes from the manifest's launcher entry rather than a class named here, so
        // the run follows whichever activity is declared as the launcher.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so views filled in onResume
        // are already there when printing.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Started " + screen.getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id nor text prints nothing, but its children are still walked.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are indented one more step only under a view that has an id, so
                // wrappers without an id add no depth.
                print(group.getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
