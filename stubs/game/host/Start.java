// The start: stands in for Android installing and launching the app, and for the native game and the
// player driving it. `mvn test -Dtest=Start -Dcalls=FILE [-Dlink=URL]` runs a calls file (see README).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalnero.copra.NativeWrapper;
import com.zalnero.game.war.ruin.RuinActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public Application app;
    public ActivityController<RuinActivity> controller;
    public RuinActivity activity;
    /** What the app started, and what it started for result by request code. */
    public final List<Intent> started = new ArrayList<Intent>();
    public final Map<Integer, Intent> forResult = new HashMap<Integer, Intent>();
    private final Set<Notification> notified = new HashSet<Notification>();
    private int dialogsShown = 0;
    private Set<Thread> known = Thread.getAllStackTraces().keySet();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Start start = launch(System.getProperty("link"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                start.step(line);
            }
        }
        start.finish();
    }

    /** Installs the app as Android would, then creates, starts and resumes RuinActivity. */
    public static Start launch(String link) throws Exception {
        NativeGame.reset();
        Start start = new Start();
        start.app = RuntimeEnvironment.getApplication();
        PackageManager pm = start.app.getPackageManager();
        PackageInfo pi = shadowOf(pm).getInternalMutablePackageInfo(start.app.getPackageName());
        try (InputStream in = Start.class.getResourceAsStream("app.cer")) {
            pi.signatures = new Signature[] {new Signature(in.readAllBytes())};
        }
        shadowOf(start.app).grantPermissions(pi.requestedPermissions);
        PlayStore.install(start.app);
        // Unlike on Android, AsyncTasks run at once on the thread that calls execute rather than
        // on a background pool, so their results are in place before settle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(start.app, RuinActivity.class);
        if (link != null && link.length() > 0) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        start.controller = Robolectric.buildActivity(RuinActivity.class, intent).setup();
        start.activity = start.controller.get();
        start.settle();
        return start;
    }

    /** Runs one line of a calls file; gives what cppCallJava answered, or null for a step. */
    public String step(String line) throws Exception {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String answer = null;
        if ("@click".equals(words[0])) {
            int which = "positive".equals(rest) ? AlertDialog.BUTTON_POSITIVE
                    : "negative".equals(rest) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        } else if ("@type".equals(words[0])) {
            field().setText(rest);
        } else if ("@enter".equals(words[0])) {
            field().onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else if ("@result".equals(words[0])) {
            String[] parts = rest.split(" ", 3);
            int code = Integer.parseInt(parts[0]);
            int result = Integer.parseInt(parts[1]);
            Intent data = parts.length > 2 ? intentOf(new JSONObject(parts[2]), false) : null;
            Intent asked = forResult.get(code);
            // Unlike Android's result delivery, a granted request 1701 also stores a fresh token
            // for the asked account and scope in the AccountManager, standing in for a consent
            // screen.
            if (code == 1701 && result == Activity.RESULT_OK && asked != null) {
                Account account = new Account(asked.getStringExtra("authAccount"), "com.google");
                AccountManager.get(app).setAuthToken(account, asked.getStringExtra("scope"), "token-" + UUID.randomUUID());
            }
            // The result is passed straight to onActivityResult by reflection, with no pause or
            // resume of the activity around it as the return from a started activity would bring
            // on a device.
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                    ClassParameter.from(int.class, code), ClassParameter.from(int.class, result),
                    ClassParameter.from(Intent.class, data));
        } else if ("@push".equals(words[0])) {
            // GCM delivers every data value as a string
            Intent push = intentOf(new JSONObject(rest), true).setAction("com.google.android.c2dm.intent.RECEIVE");
            app.sendOrderedBroadcast(push.setPackage(app.getPackageName()), null);
        } else if ("@referrer".equals(words[0])) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .setPackage(app.getPackageName()).putExtra("referrer", rest));
        } else if ("@account".equals(words[0])) {
            // Play services is installed only as a package record with no code behind it, and the
            // account is added straight to the AccountManager with no sign-in flow.
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            gms.applicationInfo = new ApplicationInfo();
            gms.applicationInfo.packageName = gms.packageName;
            gms.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(gms);
            shadowOf(AccountManager.get(app)).addAccount(new Account(rest, "com.google"));
        } else {
            answer = NativeWrapper.cppCallJava(words[0], rest);
            System.out.println(words[0] + " -> " + answer);
        }
        settle();
        return answer;
    }

    /** Pauses, stops and destroys the activity. */
    public void finish() throws Exception {
        controller.pause().stop().destroy();
        settle();
    }

    /**
     * Runs the main looper and the background work and services it started, until nothing is
     * left, printing what the app started, showed and posted on the way.
     */
    public void settle() throws Exception {
        boolean busy = true;
        while (busy) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (int i = 0; i < 1000 && !known.contains(t) && working(t); ++i) {
                    Thread.sleep(10);
                    busy = true;
                }
            }
            busy |= !shadowOf(Looper.getMainLooper()).isIdle(); // what a thread posted before it ended
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() == null) {
                    continue; // a bind (the store's billing service), not a service to run
                }
                System.out.println("service: " + describe(service));
                runService(service);
                busy = true;
            }
            busy |= PlayStore.answer(activity);
            busy |= report();
            known = Thread.getAllStackTraces().keySet();
        }
    }

    private boolean report() {
        boolean any = false;
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            forResult.put(asked.requestCode, asked.intent);
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + describe(intent));
            started.add(intent);
            any = true;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsShown < dialogs.size(); ++dialogsShown) {
            Dialog d = dialogs.get(dialogsShown);
            String text = d.getClass().getSimpleName();
            if (d instanceof AlertDialog) {
                text += " " + shadowOf((AlertDialog) d).getTitle() + " | " + shadowOf((AlertDialog) d).getMessage() + " |";
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    View b = ((AlertDialog) d).getButton(which);
                    if (b != null && b.getVisibility() == View.VISIBLE) {
                        text += " [" + ((android.widget.Button) b).getText() + "]";
                    }
                }
            }
            System.out.println("dialog: " + text);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | "
                        + n.extras.get(Notification.EXTRA_TEXT) + " | sound " + n.sound + " | opens "
                        + describe(shadowOf(n.contentIntent).getSavedIntent()));
            }
        }
        notified.retainAll(shadowOf(nm).getAllNotifications());
        return any;
    }

    /** A thread of the app's that is still at work: not idle in a pool or a looper. */
    private static boolean working(Thread t) {
        if (!t.isAlive() || t.isDaemon() || t instanceof HandlerThread) {
            return false;
        }
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getMethodName().equals("getTask") || e.getMethodName().equals("nativePollOnce")) {
                return false;
            }
        }
        return true;
    }

    private void runService(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // Unlike Android, which calls onStartCommand and runs onHandleIntent on the service's own
        // worker thread before it stops itself, the service here gets onCreate, then
        // onHandleIntent on the calling thread, then onDestroy.
        IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
        ReflectionHelpers.callInstanceMethod(IntentService.class, service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        service.onDestroy();
    }

    /** The field of the dialog on screen. */
    private EditText field() {
        List<View> views = new ArrayList<View>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < views.size(); ++i) {
            View v = views.get(i);
            if (v instanceof EditText) {
                return (EditText) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); ++c) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        throw new IllegalStateException("no field on screen");
    }

    static Intent intentOf(JSONObject extras, boolean asStrings) {
        Intent intent = new Intent();
        for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = extras.opt(key);
            if (asStrings) {
                intent.putExtra(key, String.valueOf(value));
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        return intent;
    }

    public static String describe(Intent intent) {
        String text = intent.toString();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            List<String> keys = new ArrayList<String>(extras.keySet());
            java.util.Collections.sort(keys);
            text += " extras {";
            for (String key : keys) {
                Object value = extras.get(key);
                text += " " + key + "=" + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value);
            }
            text += " }";
        }
        return text;
    }
}
