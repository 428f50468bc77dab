package tvhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldenex.nastv.ui.activity.SplashActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the TV device: runs the app under Robolectric as the launcher and a remote control
 * would. It starts the activities the app asks for (and ends the ones it finishes), hands key
 * presses to the window on top (a dialog or the current activity), types into the focused field,
 * lets the app's threads and timers run, reads the texts on screen and draws the screen to a PNG.
 */
public class Tv {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app handed to other apps (such as the package installer). */
    public final List<Intent> outside = new ArrayList<>();
    private Toast lastToast;

    /** Starts the app from its launcher activity. */
    public static Tv launch() {
        Tv tv = new Tv();
        Decoders.install();
        // The device's graphics start on its main thread, before any image is decoded in the background
        Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        warm.compress(Bitmap.CompressFormat.PNG, 100, new java.io.ByteArrayOutputStream());
        // A TV has no touch screen: views take the focus as with a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The TV has been on for a while before the app starts: its clock is not near zero.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        tv.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        tv.idle(500);
        return tv;
    }

    /**
     * Starts an activity the way the system would for the app's intent: CLEAR_TASK ends the others
     * first; a singleTask activity that runs already (or a singleTop one on top) gets the intent.
     */
    public void start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int mode = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode;
            // Only FLAG_ACTIVITY_CLEAR_TASK is read among the flags, and on its own it clears the
            // stack, where Android needs NEW_TASK with it. CLEAR_TOP, REORDER_TO_FRONT and the
            // other flags are ignored, and a singleInstance activity starts like a standard one.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                close();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                boolean reuse = stack.get(i).get().getClass() == cls
                        && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1));
                if (reuse) {
                    boolean stopped = i < stack.size() - 1;
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    if (stopped) {
                        onScreen(stack.get(i).restart().newIntent(intent).resume(), true);
                    } else {
                        stack.get(i).newIntent(intent);
                    }
                    return;
                }
            }
            if (!stack.isEmpty()) {
                onScreen(stack.get(stack.size() - 1).pause().stop(), false);
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An activity under another is off screen, its window hidden: its views stop ticking (marquees run the clock on). */
    private static void onScreen(ActivityController<? extends Activity> c, boolean shown) {
        c.get().getWindow().getDecorView().setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app work for about ms milliseconds of clock time: the main looper runs what is due
     * and the app's background threads (network, executors) get real time.
     */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sync();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        sync();
    }

    /** Moves the clock on by ms at once (timers that wait long fire), then lets the app work. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle(1000);
    }

    /** Idles until condition holds, for at most ms; whether it held. */
    public boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(100);
        }
        return true;
    }

    /** Follows the app's activity starts and finishes. */
    private void sync() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component is never resolved, not even against the app's own
            // activities, where Android would start one that matches.
            if (next.getComponent() == null) {
                outside.add(next);
            } else {
                start(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    // The activity below is restarted and resumed with no onActivityResult call,
                    // where Android hands it the result of a start made for one before it resumes.
                    onScreen(stack.get(stack.size() - 1).restart().resume(), true);
                }
            }
        }
    }

    /** The activity on top is made again, as after a configuration change: its saved state is handed on. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
        idle(500);
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Presses a key of the remote, as KeyEvent's name without "KEYCODE_" (DPAD_DOWN, ENTER, BACK...). */
    public void press(String key) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no such key: " + key);
        }
        long now = SystemClock.uptimeMillis();
        if (!dispatch(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
            // What the device's view root does with an arrow key nobody took: move the focus.
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focus = direction == 0 ? null : top().findFocus();
            View next = focus == null ? null : focus.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            } else if (direction != 0 && focus == null) {
                top().restoreDefaultFocus(); // a window with no focus yet gives it to its first view
            }
        }
        dispatch(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        idle(300);
    }

    private boolean dispatch(KeyEvent event) {
        // Keys go to the newest showing dialog, or else to the activity. A focused PopupWindow,
        // which would take them on a device, is passed over.
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.dispatchKeyEvent(event);
        }
        if (activity() == null) {
            return false;
        }
        // Robolectric's activity tells no focused view by itself; a device's tells the window's
        shadowOf(activity()).setCurrentFocus(activity().getWindow().getDecorView().findFocus());
        return activity().dispatchKeyEvent(event);
    }

    /** Types text into the field that has the focus. */
    public void type(String text) {
        View focus = top().findFocus();
        if (!(focus instanceof EditText)) {
            throw new IllegalStateException("no text field has the focus: " + focus);
        }
        ((EditText) focus).setText(text);
        ((EditText) focus).setSelection(text.length()); // the cursor ends after what was typed
        idle(100);
    }

    /** The root view of the window on top. */
    public View top() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    /** The texts the screen shows, top window last, and the latest toast. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (activity() != null) {
            collect(activity().getWindow().getDecorView(), out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), out);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        collect(view, out, false);
    }

    /** A text inside the focused view (a focused row or button) is marked with "> ". */
    private static void collect(View view, List<String> out, boolean inFocus) {
        if (!view.isShown()) {
            return;
        }
        boolean focused = inFocus || view.isFocused();
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add((focused ? "> " : "") + text);
            }
        } else if (view.isFocused() && !(view instanceof ViewGroup && hasText((ViewGroup) view))) {
            out.add("> [" + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, focused);
            }
        }
    }

    private static boolean hasText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isShown() && (child instanceof TextView && ((TextView) child).length() > 0
                    || child instanceof ViewGroup && hasText((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    /** Draws the screen, with the dialog on top where one shows, into a PNG. */
    public void screenshot(File file) throws IOException {
        View root = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        // Only the topmost dialog is drawn, with no dimming behind it such as a device's dialog
        // window adds, and toasts are not drawn.
        Dialog dialog = dialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.save();
            int gravity = dialog.getWindow().getAttributes().gravity; // where the window sits, centred by default
            int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // Only the gravity places the dialog: the window's x and y offsets and its margins,
            // which a device applies, are left out.
            canvas.translate(h == Gravity.RIGHT ? bitmap.getWidth() - d.getWidth()
                            : h == Gravity.LEFT ? 0 : (bitmap.getWidth() - d.getWidth()) / 2f,
                    v == Gravity.BOTTOM ? bitmap.getHeight() - d.getHeight() : v == Gravity.TOP ? 0
                            : (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends every activity, last started first. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
    }
}
