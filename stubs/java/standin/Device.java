// Stand-in for the phone, run by the start command stubs/device: launches the app as the launcher
// would, inside Robolectric (SDK 35), grants what the app asks as a user tapping Allow would, and runs
// the steps listed in target/device-steps.txt (one a line): type:<id>=<text>, tap:<id or text>, back,
// push:<k>=<v>,..., token:<new FCM token>, pick:<file>, shot:<file.png>. After each step it prints
// what the screen shows.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import edu.lannerel.FCM.MyFirebaseMessagingService;
import edu.lannerel.concept.MainActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScan.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    static final String PKG = "edu.lannerel.aesd";
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<ServiceController<? extends Service>> services = new ArrayList<>();
    final List<Activity> stopped = new ArrayList<>();
    ShadowActivity.IntentForResult pending;
    int toasts;
    final Set<Notification> notes = Collections.newSetFromMap(new IdentityHashMap<>());
    Application app;

    @Test
    public void run() throws Exception {
        Host.boot();
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        stack.add(Robolectric.buildActivity(MainActivity.class, launch).setup());
        Activity first = top();
        String[] asked = shadowOf(first).getLastRequestedPermission() == null ? null
                : shadowOf(first).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("> permission request: " + String.join(", ", asked) + " -> Allow");
            shadowOf(app).grantPermissions(asked);
            // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission the app asked for comes back granted.
            int[] granted = new int[asked.length];
            // The result always carries request code 7, whatever code the app passed; Android
            // hands back the code given to requestPermissions.
            first.onRequestPermissionsResult(7, asked, granted);
        }
        settle();
        show("start");
        File f = new File("target/device-steps.txt");
        List<String> steps = f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
        for (String step : steps) {
            if (step.trim().isEmpty()) continue;
            try {
                step(step.trim());
            } catch (Throwable e) {
                System.out.println("! " + step + " failed: " + e);
            }
            settle();
            show(step);
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    Dialog dialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return d;
        return null;
    }

    void step(String s) throws Exception {
        String arg = s.contains(":") ? s.substring(s.indexOf(':') + 1) : "";
        if (s.equals("back")) {
            Dialog d = dialog();
            if (d != null) d.onBackPressed();
            else top().onBackPressed();
        } else if (s.startsWith("type:")) {
            String id = arg.substring(0, arg.indexOf('=')), text = arg.substring(arg.indexOf('=') + 1);
            View v = byId(id);
            if (v == null) throw new IllegalStateException("no view " + id);
            ((EditText) v).setText(text);
        } else if (s.startsWith("tap:")) {
            tap(arg);
        } else if (s.startsWith("push:") || s.startsWith("token:")) {
            ServiceController<MyFirebaseMessagingService> c = Robolectric.buildService(MyFirebaseMessagingService.class).create();
            if (s.startsWith("token:")) {
                c.get().onNewToken(arg);
                System.out.println("> token in the app's preferences: " + app.getSharedPreferences("Session1", 0).getString("AccessToken", ""));
            } else {
                RemoteMessage.Builder b = new RemoteMessage.Builder("x@fcm.googleapis.com");
                for (String kv : arg.split(",")) {
                    int i = kv.indexOf('=');
                    b.addData(kv.substring(0, i), kv.substring(i + 1));
                }
                c.get().onMessageReceived(b.build());
            }
            c.destroy();
        } else if (s.startsWith("pick:")) {
            if (pending == null) throw new IllegalStateException("nothing asked for a pick");
            File file = new File(arg).getAbsoluteFile();
            Activity a = top();
            shadowOf(a).receiveResult(pending.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            pending = null;
        } else if (s.startsWith("shot:")) {
            View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            // Frames 100 ms apart for 3 s, so the screen's animations run and pictures still loading
            // (Picasso) arrive, as they would on a phone.
            for (int frame = 0; frame < 30; frame++, Thread.sleep(20)) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(new Canvas(bmp));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            bmp.eraseColor(0);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(arg)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("> saved " + arg);
        } else {
            throw new IllegalArgumentException("unknown step");
        }
    }

    List<View> roots() {
        List<View> r = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) r.add(d.getWindow().getDecorView());
        r.add(top().getWindow().getDecorView());
        return r;
    }

    View byId(String name) {
        if (name.matches("\\d+")) return null;
        int id = app.getResources().getIdentifier(name, "id", PKG);
        if (id == 0) return null;
        for (View r : roots()) {
            View v = r.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    void tap(String target) {
        View v = byId(target);
        if (v != null) {
            v.performClick();
            return;
        }
        for (View r : roots()) {
            TextView t = findText(r, target);
            if (t != null) {
                click(t);
                return;
            }
        }
        for (View r : roots()) if (tapAdapterItem(r, target)) return;
        throw new IllegalStateException("nothing to tap: " + target);
    }

    TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().equals(text))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    void click(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner)) {
                AdapterView<?> av = (AdapterView<?>) c.getParent();
                int pos = av.getPositionForView(c);
                av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    boolean tapAdapterItem(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            Adapter ad = av.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                View row = ad.getView(i, null, (ViewGroup) av);
                if (findText(row, text) != null || String.valueOf(ad.getItem(i)).equals(text)) {
                    if (av instanceof Spinner) av.setSelection(i);
                    else av.performItemClick(row, i, ad.getItemId(i));
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tapAdapterItem(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    void settle() {
        View drawer = stack.isEmpty() ? null : byId("drawer_layout");
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (drawer != null) drawer.computeScroll();
        }
        for (int round = 0; round < 20; round++) {
            // A tenth of a second passes, so frames (layout, Picasso's fit) and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.settle();
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    c.pause().stop().destroy();
                    changed = true;
                }
            }
            List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; !stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null; )
                if (r.requestCode >= 0) forResult.add(r);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if ("org.robolectric.permissioncontroller".equals(next.getPackage())) continue;
                ShadowActivity.IntentForResult asked = null;
                for (ShadowActivity.IntentForResult r : forResult) if (r.intent == next) asked = r;
                if (ours(next)) {
                    start(next);
                    changed = true;
                } else if (asked != null) {
                    pending = asked;
                    System.out.println("> asks another app (for result): " + next);
                } else System.out.println("> intent for another app: " + next + " " + extras(next));
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                for (int i = services.size() - 1; i >= 0; i--)
                    if (services.get(i).get().getClass().getName().equals(next.getComponent().getClassName())) {
                        services.remove(i).destroy();
                        System.out.println("> service stopped: " + next.getComponent().getShortClassName());
                    }
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            for (int i = services.size() - 1; i >= 0; i--)
                if (shadowOf(services.get(i).get()).isStoppedBySelf()) services.remove(i).destroy();
            if (!stack.isEmpty() && !changed) {
                if (!top().isFinishing()) return;
            }
            if (stack.isEmpty()) return;
            if (changed && stopped.remove(top())) stack.get(stack.size() - 1).start().resume();
        }
    }

    boolean ours(Intent i) {
        return i.getComponent() != null && i.getComponent().getPackageName().equals(PKG)
                && !i.getComponent().getClassName().contains("Service")
                && !i.getComponent().getClassName().equals("edu.lannerel.concept.Download");
    }

    String extras(Intent i) {
        return (i.getDataString() == null ? "" : i.getDataString() + " ") + (i.getExtras() == null ? "" : i.getExtras().toString());
    }

    @SuppressWarnings("unchecked")
    void start(Intent i) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
                stopped.add(top());
            }
            stack.add(Robolectric.buildActivity(cls, i).setup());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    void startService(Intent i) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            for (ServiceController<? extends Service> running : services)
                if (running.get().getClass() == cls) {
                    running.withIntent(i).startCommand(0, services.size() + 1);
                    return;
                }
            ServiceController<? extends Service> c = Robolectric.buildService(cls, i).create().startCommand(0, services.size() + 1);
            services.add(c);
            System.out.println("> service started: " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    void show(String step) {
        System.out.println("== after " + step);
        if (stack.isEmpty()) {
            System.out.println("screen: (none, app closed)");
            return;
        }
        System.out.println("screen: " + top().getClass().getSimpleName());
        Dialog d = dialog();
        if (d != null) System.out.println("dialog: " + texts(d.getWindow().getDecorView()));
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] all = shadowOf(nm).getActiveNotifications();
        for (StatusBarNotification sbn : all) {
            Notification n = sbn.getNotification();
            if (!notes.add(n)) continue;
            Intent target = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> "
                    + (target == null || target.getComponent() == null ? "-" : target.getComponent().getShortClassName())
                    + (n.extras.get(Notification.EXTRA_PICTURE) != null ? " (with picture)" : ""));
        }
        System.out.println("texts: " + texts(top().getWindow().getDecorView()));
    }

    String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim().replace('\n', ' ');
            if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
