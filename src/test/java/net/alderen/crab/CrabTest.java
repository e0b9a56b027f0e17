/*
 * Base for Robolectric tests that drive the app end to end. Tests start activities with launch,
 * show or next, then call run or waitFor. Their step advances the main looper by the real time
 * since the last step, so delayed posts fire as they would on a device while network answers
 * arrive on other threads. The field current names the activity whose views step scans for web
 * views to report as finished, and clock marks the last advance; show and recreate update current.
 * Helpers set preferences and read toasts and texts, and resetStatics clears app singletons after
 * each test.
 */
package net.alderen.crab;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.api.PostLogin;
import net.alderen.crab.db.CategoryDb;
import net.alderen.crab.db.SchoolDb;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.OriginToast;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone does: the main looper's clock follows real time while the server
 * stand-in answers on other threads, and a web view's page load is reported as finished once
 * it was given a url (no web engine runs here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CrabTest {
    /**
     * Web views already reported as finished. The set lets each view report only once, and its
     * weak keys let views of closed activities be garbage collected.
     */
    private final Set<WebView> loaded = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());
    private Activity current;
    /**
     * System.nanoTime() at the last looper advance, so each step advances only the time that
     * passed since then.
     */
    private long clock = System.nanoTime();

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    protected Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return show(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T show(Intent intent) {
        try {
            // The intent's component names the class; a class missing from the test classpath
            // becomes an assertion failure.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through creation until it is resumed and visible.
            current = Robolectric.buildActivity(type, intent).setup().get();
            // Restarts the clock after setup, so the next step does not replay on the main looper
            // the time that setup took.
            clock = System.nanoTime();
            return (T) current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates the activity as the system does after a configuration change, and shows the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        // The recreated activity is a new instance; making it current lets step scan its views
        // instead of those of the destroyed one.
        current = controller(activity).recreate().get();
        return (T) current;
    }

    /** The activity the app started last, now shown; fails when it started none. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextStarted();
        // A null intent means the app started nothing since the last check, and the failure
        // message then shows null.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return show(intent);
    }

    /** The controller that drives the activity, to pause, stop, destroy or recreate it as the system does. */
    protected static ActivityController<?> controller(Activity activity) {
        // Reads the private controller field of the activity's shadow through reflection.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** Sends requests of the given schemes (http, https) to a closed port, as a network would that drops them; none given: lets all pass. */
    protected static void block(String... schemes) {
        // Clears both schemes first, so each call replaces the previous block instead of adding to
        // it, and block() with no arguments undoes all of it.
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        for (String scheme : schemes) {
            // Java's default proxy selection reads these properties, so connections made through
            // it are sent to a local port where nothing listens, and they fail.
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "1");
        }
    }

    protected static Intent nextStarted() {
        // Each call takes the intent off Robolectric's queue of started activities, so a second
        // call returns the next intent or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the app for the given time. */
    protected void run(long millis) {
        // Bounded by wall-clock time: the loop ends after the given real time, with a step roughly
        // every 10 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the app until the condition holds, at most 20 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any step, so a condition that already holds returns
        // without advancing the looper; each miss costs one step of about 10 ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop stops here once 20 s of real time have passed.
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    private void step() {
        try {
            // The sleep gives threads off the main looper time to finish their work and post their
            // results.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        long now = System.nanoTime();
        // Runs every main-looper task that falls due within the elapsed time. For example, if 12
        // ms passed since the last step, tasks due up to 12 ms after the previous clock run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
        // With no current activity or no window there are no views to scan, and no page load is
        // finished this step.
        if (current != null && current.getWindow() != null) {
            finishPageLoads(current.getWindow().getDecorView());
        }
    }

    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            // A view with no url yet is skipped and tried again on the next step. loaded.add
            // returns false for a view already reported, so onPageFinished runs at most once per
            // web view.
            if (url != null && loaded.add(web) && shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks every child depth first, so web views nested inside fragments or pagers are
            // found.
            for (int i = 0; i < group.getChildCount(); i++) {
                finishPageLoads(group.getChildAt(i));
            }
        }
    }

    /** The phone has no network. */
    protected static void offline() {
        // A null active network makes the connectivity service report no connection to the app.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The app's user settings. */
    protected static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("user_info", 0);
    }

    /** The settings of a user past the guide and the first-run choice; callers add theirs and save. */
    protected static SharedPreferences.Editor returningUser() {
        // Returned unsaved, so callers can add their own keys and save once with apply or commit.
        return prefs().edit().putBoolean("is_first", false).putBoolean("is_init_info_ensure", true);
    }

    /** The main page after the splash, logged in as a fresh phone user or passed by the login chooser's skip. */
    protected MainPageActivity mainPage(boolean login, int school) throws Exception {
        // Saved before launch, so the splash reads it on its first run.
        returningUser().putInt("school_id", school).apply();
        if (login) {
            String phone = newPhone();
            // Asks the server for an SMS code. The send_succ toast marks the answer, and the code
            // is then read back from the server's log.
            PostLogin.getVertifyCode(phone);
            waitFor("the code", () -> string(R.string.send_succ).equals(toast()));
            PostLogin.postLogin(phone, smsCode(phone));
            // A non-empty cookie is taken as the sign that the login answer has arrived.
            waitFor("the login", () -> !MyCookie.getCookie().isEmpty());
        }
        MainPageActivity main = (MainPageActivity) launch();
        if (!login) {
            Intent[] chooser = new Intent[1];
            // The assignment inside the lambda keeps the intent; a one-element array is used
            // because a lambda cannot assign a local variable.
            waitFor("the login chooser", () -> (chooser[0] = nextStarted()) != null);
            // Skipping on the chooser sends an intent back to the main page. That intent is
            // delivered by hand through onNewIntent, as it would be to an already running main
            // page.
            show(chooser[0]).findViewById(R.id.jump).performClick();
            main.onNewIntent(nextStarted());
        }
        // The splash image leaves the view tree once the main page has moved past the splash.
        waitFor("the main page", () -> main.findViewById(R.id.splash_img) == null);
        return main;
    }

    protected <T> T tab(MainPageActivity main, int button, Class<T> type) {
        main.findViewById(button).performClick();
        // The 300 ms let the fragment transaction and its first layout run.
        run(300);
        // Returns the first fragment of the given type among those the manager holds, and fails
        // when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        // A null root or an id not found in the tree yields null instead of throwing.
        View view = root == null ? null : root.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first with the root checked first, and returns null when nothing in the
        // tree has the type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    /** The SMS code the server stand-in wrote to its log for that phone. */
    protected static String smsCode(String phone) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        List<String> lines = Files.readAllLines(new File("stubs/server/server.log").toPath());
        String prefix = "SMS code for " + phone + ": ";
        // Searches from the last line, so the newest code wins when the same phone asked more than
        // once.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i).substring(prefix.length()).trim();
            }
        }
        throw new AssertionError("no code for " + phone);
    }

    protected static String newPhone() {
        // The random part is below 1e8 and padded to 8 digits. For example, 0.00123 gives 123000,
        // which makes the number 13900123000.
        return "139" + String.format("%08d", (long) (Math.random() * 1e8));
    }

    /** The app keeps singletons in static fields, which Robolectric keeps from one test to the next. */
    @After
    public void resetStatics() throws Exception {
        // Clears the proxy properties, which apply to the whole process and would otherwise block
        // later tests.
        block();
        ImageLoader.getInstance().destroy();
        // Each field is set to null so the next test starts without this test's instances.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(CategoryDb.class, "categoryDb", null);
        setStatic(SchoolDb.class, "schoolDb", null);
        setStatic(MyApplication.class, "categoryDb", null);
        setStatic(MyApplication.class, "wxApi", null);
        setStatic(OriginToast.class, "toast", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets private fields be written; the null target works because the fields
        // are static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
