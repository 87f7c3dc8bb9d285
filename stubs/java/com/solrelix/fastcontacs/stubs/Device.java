/*
 * Stand-in for the phone: runs the real app under Robolectric with the stand-in contacts provider
 * seeded from stubs/contacts.json, starts MainActivity as the launcher does, performs a user's
 * actions, follows the activities and services that the app starts (other apps' intents are only
 * recorded) and tells what the screen shows. The tests drive it through its methods; main() (run by
 * stubs/device.sh) reads the actions from a script file or standard input and prints each screen.
 */
package com.solrelix.fastcontacs.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Device {
    /** An activity on the back stack; state 0 stopped, 1 started, 2 resumed. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        int state;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> lastStartIds = new HashMap<>();
    private final List<String> intents = new ArrayList<>();
    private int startIds;
    private Bitmap frame;
    private int toasts;
    private ShadowActivity.PermissionsRequest answered;

    private Device() {
    }

    /** Registers and seeds the contacts provider and starts the app from the launcher. */
    public static Device boot() throws Exception {
        // A phone boots a new process. This JVM keeps static state between boots, and the view
        // model factory singleton would hand an earlier boot's Application to new view models.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        Device device = new Device();
        ContactsSeed.seed(device.app);
        device.push(device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName()), -1);
        device.settle();
        return device;
    }

    /** The activity on top, or null once the app has left the screen. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public void tap(String text) throws Exception {
        begin();
        click(enabled(find(text), text), false);
        settle();
    }

    public void longpress(String text) throws Exception {
        begin();
        click(enabled(find(text), text), true);
        settle();
    }

    /** Taps the row at position n (from 1) of the first list or grid of the top window that shows it. */
    public void tapitem(int n) throws Exception {
        begin();
        for (View view : views(topWindow(), true)) {
            if (row(view) == view && position(view) == n - 1) {
                click(enabled(view, "item " + n), false);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no item " + n + " on the screen");
    }

    /**
     * Swipes the first list or view of the top window that can scroll that way by about its height,
     * as a finger does; the finger rests before it lets go, so the list does not fling on.
     */
    public void scroll(String direction) throws Exception {
        begin();
        int sign = direction.equals("down") ? 1 : direction.equals("up") ? -1 : 0;
        if (sign == 0) {
            throw new IllegalArgumentException("scroll down or scroll up");
        }
        View window = topWindow();
        for (View view : views(window, true)) {
            if (view.canScrollVertically(sign)) {
                float[] at = center(view);
                float reach = view.getHeight() * 0.4f * sign;
                long down = SystemClock.uptimeMillis();
                window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1] + reach, 0));
                for (int step = 1; step <= 12; step++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step <= 10 ? 16 : 150));
                    window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                            at[0], at[1] + reach - 2 * reach * Math.min(step, 10) / 10, 0));
                }
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        at[0], at[1] - reach, 0));
                settle();
                return;
            }
        }
        throw new IllegalStateException("nothing scrolls " + direction);
    }

    /**
     * Touches the view showing text, holds it as long as a long press takes, moves onto the view
     * showing target and lets go, as a finger drags a row to another place.
     */
    public void drag(String text, String target) throws Exception {
        begin();
        View window = activityWindow();
        float[] from = center(find(text));
        float[] to = center(find(target));
        // A row moves past another once the finger is a little beyond that row's middle.
        to[1] += Math.signum(to[1] - from[1]) * 2;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The finger rests on the target for a few moves, as the list moves rows one at a time.
        for (int step = 1; step <= 15; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from[0], from[1] + (to[1] - from[1]) * Math.min(step, 10) / 10, 0));
            // A bounded number of tasks: while a row is held past the list's edge, the list posts a
            // scroll for every frame.
            for (int task = 0; task < 30; task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                from[0], to[1], 0));
        settle();
    }

    private static float[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Chooses an item of the action mode's menu or of a toolbar's menu (action or overflow item). */
    public void menu(String title) throws Exception {
        begin();
        List<MenuBuilder> menus = new ArrayList<>();
        Activity top = top();
        if (top instanceof AppCompatActivity) {
            Object delegate = ((AppCompatActivity) top).getDelegate();
            Field field = delegate.getClass().getDeclaredField("mActionMode");
            field.setAccessible(true);
            ActionMode mode = (ActionMode) field.get(delegate);
            if (mode != null) {
                menus.add((MenuBuilder) mode.getMenu());
            }
        }
        for (View view : views(activityWindow(), false)) {
            if (view instanceof Toolbar) {
                menus.add((MenuBuilder) ((Toolbar) view).getMenu());
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            for (MenuBuilder menu : menus) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible() && item.isEnabled() && matches(item.getTitle(), title, pass)) {
                        menu.performItemAction(item, 0);
                        settle();
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** Types into the focused field of the top window, or its first field. */
    public void type(String text) throws Exception {
        begin();
        View root = topWindow();
        EditText field = root.findFocus() instanceof EditText ? (EditText) root.findFocus() : null;
        for (View view : views(root, true)) {
            if (field == null && view instanceof EditText) {
                field = (EditText) view;
            }
        }
        if (field == null) {
            throw new IllegalStateException("no text field");
        }
        field.requestFocus();
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        field.getText().replace(start, Math.max(start, field.getSelectionEnd()), text);
        settle();
    }

    /** The back key, to the top window: a dialog, or the activity (action mode, search, drawer, fragments). */
    public void back() throws Exception {
        begin();
        View root = topWindow();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    public void drawer() throws Exception {
        begin();
        for (View view : views(activityWindow(), false)) {
            if (view instanceof DrawerLayout) {
                ((DrawerLayout) view).openDrawer(GravityCompat.START);
                settle();
                return;
            }
        }
        throw new IllegalStateException("no drawer");
    }

    /** The toolbar's navigation button (up, or the drawer toggle). */
    public void up() throws Exception {
        begin();
        for (View view : views(activityWindow(), true)) {
            if (view instanceof ImageButton && view.getParent() instanceof Toolbar
                    && ((ImageButton) view).getDrawable() == ((Toolbar) view.getParent()).getNavigationIcon()) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalStateException("no up button");
    }

    /** Grants what the top activity asked for last, and answers its request. */
    public void grant() throws Exception {
        begin();
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
            throw new IllegalStateException("no permission request");
        }
        answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        settle();
    }

    /** Turns the phone off: the app's activities and services are destroyed. */
    public void shutdown() {
        while (!stack.isEmpty()) {
            Entry entry = stack.remove(stack.size() - 1);
            lower(entry, 0);
            entry.controller.destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** Waits until the app is quiet again, e.g. after the contacts changed under it. */
    public void show() throws Exception {
        begin();
        settle();
    }

    public void recreate() throws Exception {
        begin();
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** Saves a PNG of the screen: the top activity's window, with its open dialogs drawn over it. */
    public void png(String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws a frame of the screen, as the phone's display does (scrolls and drawer slides run in it). */
    private Bitmap draw() {
        List<View> windows = windows();
        View decor = windows.get(0);
        if (frame == null) {
            frame = Bitmap.createBitmap(decor.getResources().getDisplayMetrics().widthPixels,
                    decor.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        decor.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((frame.getWidth() - window.getWidth()) / 2f, (frame.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        return frame;
    }

    /**
     * What the screen shows: the top activity and its title, the visible texts of its window and its
     * dialogs (a list row on one line), the permission request, a toast, and the intents for other
     * apps that the last action started.
     */
    public String screen() {
        StringBuilder screen = new StringBuilder();
        Activity top = top();
        if (top == null) {
            screen.append("== (the app has left the screen)\n");
        } else {
            CharSequence title = top.getTitle();
            ActionBar actionBar = top instanceof AppCompatActivity ? ((AppCompatActivity) top).getSupportActionBar() : null;
            if (actionBar != null) {
                title = actionBar.getTitle();
                if (actionBar.getSubtitle() != null) {
                    title = title + " / " + actionBar.getSubtitle();
                }
            }
            screen.append("== ").append(top.getClass().getSimpleName()).append(": ").append(title).append('\n');
            List<View> windows = windows();
            for (int i = 0; i < windows.size(); i++) {
                if (i > 0) {
                    screen.append("-- dialog\n");
                }
                StringBuilder lines = new StringBuilder();
                View row = null;
                for (View view : views(windows.get(i), true)) {
                    String label = label(view);
                    if (label == null && row(view) == view && tappable(view) && !labelled(view)) {
                        label = "[item " + (position(view) + 1) + "]";
                    }
                    if (label != null) {
                        label += enabled(view) ? "" : " (disabled)";
                        View viewRow = row(view);
                        lines.append(viewRow != null && viewRow == row ? " · " : "\n  ").append(label);
                        row = viewRow;
                    }
                }
                screen.append(lines.length() > 0 ? lines.substring(1) + "\n" : "");
            }
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                screen.append("asks for: ").append(TextUtils.join(", ", request.requestedPermissions)).append('\n');
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (String intent : intents) {
            screen.append("intent: ").append(intent).append('\n');
        }
        return screen.toString();
    }

    /** Runs one action line: tap, longpress, tapitem, scroll, drag, menu, type, back, drawer, grant, up, png, show, recreate. */
    public void run(String line) throws Exception {
        String[] parts = line.trim().split(" ", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "tap": tap(arg); break;
            case "longpress": longpress(arg); break;
            case "tapitem": tapitem(Integer.parseInt(arg)); break;
            case "scroll": scroll(arg); break;
            case "drag": drag(arg.split(" to ", 2)[0], arg.split(" to ", 2)[1]); break;
            case "menu": menu(arg); break;
            case "type": type(arg); break;
            case "back": back(); break;
            case "drawer": drawer(); break;
            case "grant": grant(); break;
            case "up": up(); break;
            case "png": png(arg); break;
            case "show": show(); break;
            case "recreate": recreate(); break;
            default: throw new IllegalArgumentException("unknown action " + parts[0]);
        }
    }

    private void begin() {
        intents.clear();
        toasts = ShadowToast.shownToastCount();
    }

    /** The top activity's window first, then its dialogs' and popups' windows as they were opened. */
    private List<View> windows() {
        Activity top = top();
        if (top == null) {
            throw new IllegalStateException("the app has left the screen");
        }
        List<View> windows = new ArrayList<>();
        windows.add(top.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == top && root != windows.get(0) && root.isShown()) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The top activity's window, which takes touches only while no dialog is over it. */
    private View activityWindow() {
        List<View> windows = windows();
        if (windows.size() > 1) {
            throw new IllegalStateException("a dialog is open");
        }
        return windows.get(0);
    }

    private View topWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /**
     * The views of a window in order, only those on screen when visibleOnly; a toolbar's title is left
     * out (the screen's title line shows it), and under an open drawer only the drawer.
     */
    private static List<View> views(View root, boolean visibleOnly) {
        List<View> views = new ArrayList<>();
        addViews(root, visibleOnly, views);
        return views;
    }

    private static void addViews(View view, boolean visibleOnly, List<View> views) {
        if (visibleOnly && (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
                || view instanceof TextView && view.getParent() instanceof Toolbar) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean drawerOpen = view instanceof DrawerLayout && ((DrawerLayout) view).isDrawerOpen(GravityCompat.START);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (!drawerOpen || ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0) {
                    addViews(child, visibleOnly, views);
                }
            }
        }
    }

    /** What a view shows: its text, its hint when empty, checked state, or its content description. */
    private static String label(View view) {
        String label = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                label = textView.getText().toString();
            } else if (!TextUtils.isEmpty(textView.getHint())) {
                label = "(" + textView.getHint() + ")";
            }
            if (view instanceof CompoundButton) {
                label = ((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + (label == null ? "" : label)).trim();
            }
        }
        if (label == null && (view instanceof TextView || view instanceof ImageView)
                && !TextUtils.isEmpty(view.getContentDescription())) {
            label = "<" + view.getContentDescription() + ">";
        }
        return label;
    }

    /** The list row that holds the view, or null. */
    private static View row(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView) {
                return v;
            }
        }
        return null;
    }

    /** True when a view of the row shows a label. */
    private static boolean labelled(View row) {
        for (View view : views(row, true)) {
            if (label(view) != null) {
                return true;
            }
        }
        return false;
    }

    /** True when the list reacts to a tap on the row (spacers and dividers do not). */
    private static boolean tappable(View row) {
        return row.getParent() instanceof RecyclerView ? row.isClickable()
                : !(((AdapterView<?>) row.getParent()).getAdapter() instanceof ListAdapter)
                || ((ListAdapter) ((AdapterView<?>) row.getParent()).getAdapter()).isEnabled(position(row));
    }

    /** The adapter position of a list row. */
    private static int position(View row) {
        return row.getParent() instanceof RecyclerView ? ((RecyclerView) row.getParent()).getChildAdapterPosition(row)
                : ((AdapterView<?>) row.getParent()).getPositionForView(row);
    }

    /** False when the view or a parent of it is disabled: a finger on it does nothing. */
    private static boolean enabled(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!v.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    private static View enabled(View view, String name) {
        if (!enabled(view)) {
            throw new IllegalStateException(name + " is disabled");
        }
        return view;
    }

    private static boolean matches(CharSequence shown, String text, int pass) {
        return shown != null && (pass == 0 ? shown.toString().equals(text)
                : shown.toString().toLowerCase().contains(text.toLowerCase()));
    }

    /**
     * The visible view of the top window with the text (not a field's own) or content description,
     * exact match first.
     */
    private View find(String text) {
        List<View> views = views(topWindow(), true);
        for (int pass = 0; pass < 2; pass++) {
            for (View view : views) {
                if (view instanceof TextView && !(view instanceof EditText) && matches(((TextView) view).getText(), text, pass)
                        || matches(view.getContentDescription(), text, pass)) {
                    return view;
                }
            }
        }
        throw new IllegalArgumentException("nothing shows " + text);
    }

    /** Clicks the view, its list row as the list does, or its nearest clickable ancestor. */
    private static void click(View view, boolean longClick) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                if (!longClick) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (longClick ? v.isLongClickable() : v.isClickable()) {
                if (longClick) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
        }
        throw new IllegalStateException("not clickable");
    }

    /** Runs the main looper, with time passing, until the app is quiet; then follows what it started. */
    private void settle() throws Exception {
        do {
            String last = null;
            int quiet = 0;
            for (long end = System.currentTimeMillis() + 10000; quiet < 3 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                if (top() != null) {
                    draw();
                }
                String now = screen();
                quiet = now.equals(last) && !busy() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
                last = now;
            }
        } while (follow());
    }

    /** True while a thread of the app (loaders, coroutines, services, image loading) is working. */
    private static boolean busy() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && thread.getContextClassLoader() == loader
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the app's activities and services that were started, records other apps' intents,
     * removes finished activities (with their results to the one below) and resumes the top one.
     */
    private boolean follow() throws Exception {
        boolean changed = false;
        ShadowApplication shadowApp = shadowOf(app);
        for (ShadowActivity.IntentForResult next; (next = shadowApp.getNextStartedActivityForResult()) != null; changed = true) {
            if (ours(next.intent)) {
                push(next.intent, next.requestCode);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) { // "asks for" tells it
                intents.add(describe(next.intent));
            }
        }
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; changed = true) {
            if (!ours(intent)) {
                intents.add("service " + describe(intent));
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            lastStartIds.put(name, ++startIds);
            service.withIntent(intent).startCommand(0, startIds);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            ShadowService service = shadowOf(services.get(name).get());
            if (service.isStoppedBySelf() && service.getStopSelfId() == lastStartIds.get(name)) {
                services.remove(name).destroy();
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing()) {
                stack.remove(i);
                lower(entry, 0);
                entry.controller.destroy();
                if (entry.requestCode >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1).controller.get()).callOnActivityResult(entry.requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                changed = true;
            }
        }
        if (!stack.isEmpty() && stack.get(stack.size() - 1).state < 2) {
            Entry top = stack.get(stack.size() - 1);
            if (top.state == 0) {
                top.controller.restart();
                top.state = 1;
            }
            if (!top.controller.get().isFinishing()) {
                top.controller.resume();
                top.state = 2;
            }
            changed = true;
        }
        return changed;
    }

    private boolean ours(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && component.getPackageName().equals(app.getPackageName());
    }

    /** Builds the activity over the top one, as far as it goes: one that finishes in onCreate stops there. */
    private void push(Intent intent, int requestCode) throws Exception {
        if (!stack.isEmpty()) {
            lower(stack.get(stack.size() - 1), 0);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Entry entry = new Entry(Robolectric.buildActivity(type, intent).create(), requestCode);
        if (entry.controller.get().isFinishing()) {
            entry.controller.destroy();
            return;
        }
        entry.controller.start().postCreate(null).resume().visible();
        entry.state = 2;
        stack.add(entry);
    }

    private static void lower(Entry entry, int state) {
        if (entry.state == 2 && state < 2) {
            entry.controller.pause();
        }
        if (entry.state >= 1 && state < 1) {
            entry.controller.stop();
        }
        entry.state = Math.min(entry.state, state);
    }

    /** "action data type extras" of an intent for another app. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder().append(intent.getAction()).append(' ').append(intent.getData())
                .append(' ').append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=')
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                                : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.toString();
    }

    /** Reads one action a line from the file named in args[0], or from standard input. */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("device.script", args[0]);
        }
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run under Robolectric, as a test runs. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Run {
        @Test
        public void run() throws Exception {
            String script = System.getProperty("device.script");
            BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
            Device device = boot();
            System.out.print(device.screen());
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    device.run(line);
                } catch (Throwable e) {
                    System.out.println("error: " + e);
                    e.printStackTrace();
                }
                System.out.print(device.screen());
            }
        }
    }
}
