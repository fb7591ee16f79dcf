package com.beltevel.myradio.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the program, as a phone would: it launches the manifest's launcher
 * activity, lets time pass (idling the main looper while the app's own threads work), follows the
 * activities that the app starts, draws each screen reached to a PNG under target/screens and tells
 * the texts visible on it, and taps views by id name or text. It builds, fills and decides nothing.
 */
public class ProgramHost {

    private final List<Activity> screens = new ArrayList<>();
    private final File folder = new File("target/screens");

    /** Starts the launcher activity and follows the app until it settles. */
    public Activity start() throws Exception {
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        // installed as with "adb install -g": the manifest's permissions are granted
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        return current();
    }

    /** The topmost activity that is still running. */
    public Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return screens.get(screens.size() - 1);
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        screens.add(activity);
        settle();
        show(activity);
        follow();
    }

    /** Opens each activity that the app asked to start since the last look. */
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                open(next);
            }
        }
    }

    /** Lets about four seconds pass on the device's clock, giving the app's threads real time too. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Taps the view whose id name or text is given, then follows what it starts. */
    public void tap(String target) throws Exception {
        Activity activity = current();
        View root = activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null || !view.isShown()) {
            view = withText(root, target);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view \"" + target + "\" on " + activity.getClass().getSimpleName());
        }
        System.out.println("tap " + target);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        int opened = screens.size();
        view.performClick();
        settle();
        follow();
        if (screens.size() == opened) {
            show(current());
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on the activity's screen, in drawing order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Writes the screen to target/screens/NN-Name.png and prints what it shows. */
    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        folder.mkdirs();
        File file = new File(folder, String.format("%02d-%s.png", folder.list().length + 1, activity.getClass().getSimpleName()));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + " -> " + file);
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
