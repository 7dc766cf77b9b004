/*
 * Runs the app's launcher screen under Robolectric against the local backend and prints the texts
 * it shows. main runs the one test method through JUnitCore, so the class works both as a command
 * and as a JUnit test. launch starts the backend first, so the URL property is set before any app
 * code runs. It then drives the activity until it is visible and idles the main looper for about a
 * second of real time. Last, it walks the decor view tree depth first and prints each visible,
 * non-empty text.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (the host's part): starts the backend stand-in on a loopback port,
 * points gooday.api.url at it, launches the manifest's launcher activity under Robolectric and
 * prints the texts the screen shows, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // runClasses picks up the RunWith annotation, so launch runs inside the Robolectric
        // sandbox; each failure's stack trace goes to stderr.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so a script that runs this can check the
        // result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Backend.start();
        System.out.println("Backend stand-in: " + System.getProperty("gooday.api.url"));
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, and its component names the
        // activity class, which is loaded by name below.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached to a window before anything is printed.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // This gives 50 rounds of idle plus a 20 ms sleep, about one second in which threads off
        // the main looper can post results back. Each idle runs whatever has arrived by then, and
        // without the sleeps the loop would end before any background reply came in.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A text is printed only if the view is shown, part of it is visible on screen and it is
        // not empty; for example, a TextView inside a GONE parent fails isShown.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // For a leaf view the instanceof test fails on the first check, so the loop ends at once;
        // children are visited in index order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
