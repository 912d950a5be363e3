/*
 * Writes out what a user would see after launching the app. It builds the launcher's activity,
 * waits, follows the intent the splash started to the main screen, and optionally taps a tab named
 * by the "tab" system property. Each wait advances the main looper in 100 ms steps, with short
 * real sleeps so that image loading on worker threads can also progress. A depth-first walk of the
 * main window's views finds the tab button, and a second walk gathers the visible texts. The texts
 * and a rendered picture of the decor view go into the target folder, which must already exist.
 */
package com.dordario;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test; run with -Dtest=StartApp, optionally -Dtab=音圈 or -Dtab=1):
 * launches the manifest's launcher on a Chinese 360x640 dp phone, follows the splash to the main
 * screen, opens the tab, waits for the backend, then writes the texts on the screen to
 * target/screen.txt and a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * A single digit in -Dtab picks a label by index, so -Dtab=1 gives 音圈; only 0 to 4 exist.
     */
    private static final String[] TABS = {"首页", "音圈", "变声", "福利", "我的"};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent carries an explicit component, which open() needs to pick
        // the activity class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        wait(1000);
        // The intent the splash started within that second; if it started nothing, the assertion
        // stops the run.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        Activity main = open(next);
        wait(1000);

        // An empty default means no tab is tapped, and the first line of screen.txt then has no "
        // / " part.
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            // Only one digit matches, so "7" fails with an index out of range, while "12" does not
            // match and is searched as text, failing the assertNotNull.
            if (tab.matches("\\d")) tab = TABS[Integer.parseInt(tab)];
            View button = find(main.getWindow().getDecorView(), tab);
            assertNotNull("no tab " + tab, button);
            button.performClick();
            wait(2000);
        }

        View decor = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        // A relative path resolved against the working directory; if target is missing, the writer
        // throws FileNotFoundException.
        try (PrintWriter out = new PrintWriter(new File("target/screen.txt"), "UTF-8")) {
            // The first line names the activity's class, plus the tab when one was opened.
            out.println(main.getClass().getName() + (tab.isEmpty() ? "" : " / " + tab));
            for (String text : texts) out.println(text);
        }
        // Sized to the decor view's laid-out size; a view that was never measured has zero width,
        // and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent's component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached and measured.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main thread run for the given time, giving worker threads (images) time too. */
    private static void wait(int millis) throws InterruptedException {
        // Integer division gives millis / 100 rounds: 1000 gives 10 rounds, that is 1000 ms of
        // looper time but only about 500 ms of real sleep, and anything under 100 does nothing.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static View find(View view, String text) {
        // The first match in depth-first order wins; it must be shown and clickable, and
        // contentEquals also compares styled text by its characters.
        if (view instanceof TextView && view.isShown() && view.isClickable()
                && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // Only what lies inside the window: rows scrolled out of it are left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are skipped, so blank labels and empty fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
