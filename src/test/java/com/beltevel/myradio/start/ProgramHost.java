package com.beltevel.myradio.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the program, as a phone would: it launches the manifest's launcher
 * activity, lets time pass (idling the main looper while the app's own threads work), follows the
 * activities that the app starts (as the system delivers intents, launch modes included), draws each
 * screen reached to a PNG under target/screens and tells the texts visible on it, taps views by id
 * name or text, drags them, types into fields, presses Back, and hands the program a link or a
 * broadcast. The phone's own state is {@link Phone}'s. It builds, fills and decides nothing.
 */
public class ProgramHost {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final File folder = new File("target/screens");
    private File last;

    /**
     * Launches the program from the launcher and follows it until it settles; a launch while the
     * program's task is still running brings that task to the front.
     */
    public Activity start() throws Exception {
        File[] old = screens.isEmpty() ? folder.listFiles() : null;
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (running() < 0) {
            deliver(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            show(current());
        }
        return current();
    }

    /** The user removes the program's task from the recent tasks: its activities finish and go. */
    public void close() throws Exception {
        System.out.println("close");
        for (ActivityController<? extends Activity> screen : screens) {
            screen.get().finish();
        }
        reap();
        settle();
    }

    /** The topmost activity that is still running. */
    public Activity current() {
        int top = running();
        return screens.get(top >= 0 ? top : screens.size() - 1).get();
    }

    private int running() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the running program a link (pelvolio://open?...), as a tap on it elsewhere does. */
    public void open(String link) throws Exception {
        System.out.println("link " + link);
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Hands an intent for an activity to the program as the system delivers it: to the activity it
     * names or that takes it (by the manifest's filters); a singleTop activity on top, or a running
     * singleTask one (with what is above it finished), gets it in onNewIntent; else a new one opens.
     */
    public void deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = intent.getComponent();
        ResolveInfo taker = name == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (taker != null) {
            name = new ComponentName(taker.activityInfo.packageName, taker.activityInfo.name);
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // the system's permission dialog: the user keeps what the phone has (denies a denied one)
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                results[i] = app.checkSelfPermission(names[i]);
            }
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            settle();
            return;
        }
        if (name == null || !name.getPackageName().equals(app.getPackageName())) {
            System.out.println("outside the program: " + intent);
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(name, 0);
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        int top = running();
        int found = -1;
        for (int i = top; i >= 0 && found < 0; i--) {
            if (!screens.get(i).get().isFinishing() && screens.get(i).get().getClass().getName().equals(name.getClassName())) {
                found = i;
            }
        }
        if (found >= 0 && (clearTop || singleTop && found == top)) {
            for (int i = top; i > found; i--) {
                screens.get(i).get().finish();
            }
            reap();
            if (singleTop || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                System.out.println("new intent to " + name.getClassName());
                screens.get(found).newIntent(intent);
                settle();
                reap();
                show(current());
                follow();
                return;
            }
            screens.get(found).get().finish();
            reap();
        }
        Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> under = top >= 0 ? screens.get(top) : null;
        if (under != null && !stopped.contains(under.get())) {
            under.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        task();
        controller.setup().visible();
        if (under != null && !stopped.contains(under.get())) {
            under.stop();
            stopped.add(under.get());
        }
        settle();
        reap();
        show(current());
        follow();
    }

    /** Destroys the activities that finished and brings back the one that is then on top. */
    private void reap() {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.close();
            }
        }
        int top = running();
        if (top >= 0 && stopped.remove(screens.get(top).get())) {
            screens.get(top).restart().resume();
        }
        task();
    }

    /** The activity manager's part: the program's task, as getRunningTasks tells it to the app. */
    private void task() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        int top = running();
        if (top >= 0) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = screens.get(top).get().getComponentName();
            for (int i = 0; i <= top; i++) {
                if (!screens.get(i).get().isFinishing()) {
                    task.baseActivity = task.baseActivity == null ? screens.get(i).get().getComponentName() : task.baseActivity;
                    task.numActivities++;
                }
            }
            tasks.add(task);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Opens each activity that the app asked to start since the last look. */
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            deliver(next);
        }
    }

    /**
     * Sends a broadcast as the system does, then follows what it starts. Android's parcelable
     * extras may be given by name: a key event (Intent.EXTRA_KEY_EVENT) by its key code name, sent as
     * a press (down, then up; a media key goes to the app's active media session if it has one,
     * as Android sends it), a Bluetooth device (BluetoothDevice.EXTRA_DEVICE) by the device's name.
     */
    public void broadcast(Intent intent) throws Exception {
        System.out.println("broadcast " + intent + " " + intent.getExtras());
        Application app = RuntimeEnvironment.getApplication();
        Object device = intent.getExtras() == null ? null : intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
        if (device instanceof String) {
            BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            shadowOf(paired).setName((String) device);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, paired);
        }
        Object key = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        if (key instanceof String) {
            int code = KeyEvent.keyCodeFromString((String) key);
            Intent down = new Intent(intent).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code));
            // a media key goes to the active media session, else to the media button receivers
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || !ShadowDeviceMediaSession.dispatch(down)) {
                app.sendBroadcast(down);
            } else {
                ShadowDeviceMediaSession.dispatch(intent);
                intent = null;
            }
        }
        if (intent != null) {
            app.sendBroadcast(intent);
        }
        settle();
        after();
    }

    /** Presses Back: a dialog that is showing takes it, else the current activity. */
    public void back() throws Exception {
        System.out.println("back");
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
        after();
    }

    /** Types the text into the EditText of the given id name, as the keyboard does. */
    public void type(String idName, String text) throws Exception {
        EditText field = field(idName);
        System.out.println("type " + idName + ": " + text);
        field.requestFocus();
        field.setText(text);
        field.setSelection(field.getText().length());
        settle();
    }

    /** The shown EditText of the given id name on the current screen (a page may hold hidden copies). */
    public EditText field(String idName) {
        View root = root();
        EditText field = shown(root, root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        if (field == null) {
            throw new IllegalArgumentException("no field \"" + idName + "\" on " + current().getClass().getSimpleName());
        }
        return field;
    }

    private static EditText shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** After a step: finished activities go, started ones open, and the screen is shown. */
    private void after() throws Exception {
        int opened = screens.size();
        reap();
        follow();
        if (screens.size() == opened && !screens.isEmpty()) {
            show(current());
        }
    }

    /** The dialog shown over the current activity, if one is. */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The current screen's views: a dialog's, if one is shown, else the activity's. */
    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The user waits about four seconds, then sees what the program opened or shows meanwhile. */
    public Activity idle() throws Exception {
        settle();
        after();
        return current();
    }

    /** Lets about four seconds pass on the device's clock, giving the app's threads real time too. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            showWindows();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /**
     * The window manager's part: the program's windows are shown to their views (Robolectric leaves
     * them hidden, so views that wait to be visible, such as Fresco's, never load), except those of
     * stopped activities, which it hides.
     */
    private void showWindows() {
        List<ViewRootImpl> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        for (ViewRootImpl root : new ArrayList<>(roots)) {
            boolean hidden = false;
            for (Activity activity : stopped) {
                hidden |= activity.getWindow().getDecorView() == root.getView();
            }
            if (ReflectionHelpers.<Boolean>getField(root, "mAppVisible") == hidden) {
                root.dispatchAppVisibility(!hidden);
            }
        }
    }

    /**
     * Taps the view whose id name or text is given (in a dialog if one is shown) with a touch, then
     * follows what it starts; a view not yet in sight is looked for further down, as the user swipes.
     */
    public void tap(String target) throws Exception {
        View root = root();
        int id = root.getResources().getIdentifier(target, "id", root.getContext().getPackageName());
        View view = null;
        for (int swipes = 0; swipes <= 10 && view == null; swipes++) {
            view = id != 0 ? root.findViewById(id) : null;
            if (view == null || !view.isShown()) {
                view = withText(root, target, true);
                view = view != null ? view : withText(root, target, false);
            }
            if (view == null && !swipeUp(root)) {
                break;
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no view \"" + target + "\" on " + current().getClass().getSimpleName());
        }
        System.out.println("tap " + target);
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight()) {
            // scrolled into sight first, as the user does
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            view.getGlobalVisibleRect(shown);
        }
        if (shown.isEmpty()) {
            // a layout that keeps the view out of sight: it is clicked as it is, with a note
            System.out.println("(" + target + " is out of sight: clicked directly)");
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            settle();
            after();
            return;
        }
        // a finger's touch on the middle of what shows of the view, down and up, through the window
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
        after();
    }

    /**
     * Drags the view of that id name (in a dialog if one is shown) with a finger from its middle by
     * dy pixels (up if negative), which stops before it lifts, as the user turns a wheel to a value.
     */
    public void drag(String idName, float dy) throws Exception {
        View root = root();
        View view = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        System.out.println("drag " + idName + " by " + dy);
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
        after();
    }

    /** Swipes the first list or scroll view in sight that can go on by half its height, as the user looks further. */
    private static boolean swipeUp(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            // a page of a pager off the screen, or a hidden view: the finger can't reach it
            return false;
        }
        if (view.canScrollVertically(1)) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(view.getHeight() / 2);
            } else {
                view.scrollBy(0, view.getHeight() / 2);
            }
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (swipeUp(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The first view showing the text, one in sight on the screen first if inSight. */
    private static View withText(View view, String text, boolean inSight) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())
                && (!inSight || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text, inSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on the current screen (a dialog's, if one is shown), in drawing order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        return texts;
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

    /** Writes the screen (and a dialog shown over it) to target/screens/NN-Name.png and prints what it shows. */
    private void show(Activity activity) throws Exception {
        draw(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + " -> " + last);
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            draw(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
            System.out.println("== dialog " + dialog.getClass().getName() + " -> " + last);
            for (String text : texts()) {
                System.out.println("   " + text);
            }
        }
    }

    private void draw(View root, String name) throws Exception {
        folder.mkdirs();
        last = new File(folder, String.format("%02d-%s.png", folder.list().length + 1, name));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(last)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
