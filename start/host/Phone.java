// The host's start for running the app under Robolectric from typed commands: it plays the phone
// (launcher, activity stack, back key, clock, screen) and reads one command a line from standard
// input. Not part of the app and not a test; run it with `mvn -B -q test-compile exec:exec`.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.prisavan.App;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

public class Phone {
    /**
     * Runs Run through JUnitCore so that Robolectric's runner provides the Android environment. It
     * prints each failure's trace and exits with 0 only on success.
     */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Run.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes views draw real pixels, which shot saves as a PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(sdk = 35)
    public static class Run {
        /**
         * Writes UTF-8 straight to the standard output descriptor with autoflush, bypassing
         * System.out.
         */
        final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        /**
         * Controllers in start order, with the top last. start, destroy and activities keep this
         * list and resumed in step with what the app starts and finishes.
         */
        final List<ActivityController<?>> stack = new ArrayList<>();
        Application app;
        Activity resumed; // the one activity in the resumed state, if any
        /**
         * The toast printed last, so screen reports each toast only once.
         */
        Toast lastToast;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            // The stub server listens on the port taken from App.baseUrl, so the app's requests
            // reach it.
            server.StubServer.start(Uri.parse(App.baseUrl).getPort());
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            if (!stack.isEmpty()) screen();
            while ((line = in.readLine()) != null) {
                if ((line = line.trim()).isEmpty()) continue;
                out.println("> " + line);
                // Adding a space before splitting in two means w[1] always exists, so "back"
                // splits into "back" and "".
                String[] w = (line + " ").split(" ", 2);
                String arg = w[1].trim();
                if (stack.isEmpty() && !w[0].matches("launch|quit")) {
                    out.println("error: the app is closed; commands are launch, quit");
                    continue;
                }
                switch (w[0]) {
                    case "quit": return;
                    case "launch": start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())); break;
                    case "tap": tap(arg); break;
                    case "type": type(arg); break;
                    case "back": back(); break;
                    case "wait":
                        // wait N moves the main looper one simulated second at a time and settles
                        // after each step, for N seconds or until the app closes. An argument that
                        // is not a number waits 0 seconds.
                        for (int i = arg.matches("\\d+") ? Integer.parseInt(arg) : 0; i > 0 && !stack.isEmpty(); i--) {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                            settle();
                        }
                        break;
                    case "shot": shot(arg); break;
                    case "screen": break;
                    case "notifications": // the phone's setting for this app: off or on
                        // Any argument other than off turns notifications on.
                        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(!arg.equals("off"));
                        break;
                    default: out.println("error: commands are launch, tap, type, back, wait, shot, screen, notifications, quit");
                }
                // Every command that reaches the switch, errors included, is followed by settle
                // and then a screen print while the app is still open.
                settle();
                if (!stack.isEmpty()) screen();
            }
        }

        Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        /** Idles the main looper for ~1.5 s of real time and until nothing new happens. */
        void settle() throws Exception {
            // Keeps idling until at least 1.5 s of wall time has passed and for as long as
            // activities() reports changes, but never past 10 s in total (cap = end + 8.5 s).
            long end = System.currentTimeMillis() + 1500, cap = end + 8500;
            for (boolean busy = true; !stack.isEmpty() && (busy || System.currentTimeMillis() < end) && System.currentTimeMillis() < cap; ) {
                shadowOf(Looper.getMainLooper()).idle();
                // Sleeps 50 ms only on passes where nothing changed, giving background threads
                // time to post their results to the looper.
                if (!(busy = activities())) Thread.sleep(50);
            }
        }

        /** Starts what the app asked to start, destroys what finished; true if anything changed. */
        boolean activities() throws Exception {
            boolean changed = false;
            Deque<Intent> started = new ArrayDeque<>(); // one queue for every context; Robolectric hands the newest start first
            do { // a screen started here may start the next one: those are taken before finished screens go
                // push adds at the front, which reverses the newest-first order, so poll returns
                // the oldest start first.
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.push(i);
                for (Intent i; (i = started.poll()) != null; changed = true) start(i); // oldest first, as the system does
            } while (shadowOf(app).peekNextStartedActivity() != null);
            // Scans from the top down, so removing an entry does not shift the indexes still to be
            // checked.
            for (int i = stack.size() - 1; i >= 0; i--)
                if (stack.get(i).get().isFinishing()) {
                    destroy(stack.remove(i));
                    changed = true;
                }
            if (changed && stack.isEmpty()) out.println("[system] app closed");
            else if (changed && top() != resumed) {
                stack.get(stack.size() - 1).restart().resume();
                resumed = top();
            }
            return changed;
        }

        void start(Intent intent) throws Exception {
            ComponentName cn = intent.getComponent();
            ActivityInfo info = null;
            if (cn == null) cn = intent.resolveActivity(app.getPackageManager());
            // An implicit intent is resolved through the package manager. A target outside this
            // package is only reported, and the top goes through pause, stop, restart and resume
            // as if another app had covered it.
            if (cn != null && cn.getPackageName().equals(app.getPackageName())) info = app.getPackageManager().getActivityInfo(cn, 0);
            if (info == null) {
                out.println("[system] opens " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData()) + ", then back to the app");
                if (resumed != null) stack.get(stack.size() - 1).pause().stop().restart().resume(); // the other app covered it
                return;
            }
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            // A singleTask activity already on the stack gets everything above it finished and
            // destroyed, then receives newIntent and resume. It is paused first if it was the
            // resumed one and restarted otherwise.
            for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
                if (stack.get(i).get().getClass() != cls) continue;
                while (stack.size() > i + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    destroy(stack.remove(stack.size() - 1));
                }
                ActivityController<?> t = stack.get(i);
                if (t.get() == resumed) t.pause(); else t.restart();
                t.newIntent(intent).resume();
                resumed = t.get();
                return;
            }
            // The previous top is paused before the new activity is created and stopped only after
            // the new one is resumed. prev is null when the top was not resumed.
            ActivityController<?> prev = stack.isEmpty() || top() != resumed ? null : stack.get(stack.size() - 1);
            if (prev != null) prev.pause();
            resumed = null;
            ActivityController<?> c = Robolectric.buildActivity(cls, intent).create();
            // Even an activity that finished in onCreate is pushed, so the next activities() pass
            // destroys it.
            stack.add(c);
            if (!c.get().isFinishing()) { // else it finished in onCreate: only onDestroy follows
                c.start().postCreate(null).resume().visible().topActivityResumed(true);
                resumed = c.get();
            }
            if (prev != null) prev.stop();
        }

        void destroy(ActivityController<?> c) {
            // Only the resumed activity is paused and stopped before onDestroy, and any other goes
            // straight to destroy.
            if (c.get() == resumed) {
                c.pause().stop();
                resumed = null;
            }
            c.destroy();
        }

        /** The topmost showing dialog of the current activity (or of no activity), if any. */
        Dialog dialog() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Context c = shown.get(i).getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                if (shown.get(i).isShowing() && (!(c instanceof Activity) || c == top())) return shown.get(i);
            }
            return null;
        }

        /** Taps the first match that it, or a view around it, takes a tap through. */
        void tap(String arg) {
            for (View match : find(arg))
                for (View v = match; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (!v.isClickable() && !v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) continue;
                    // A disabled target reports an error and still ends the search, so later
                    // matches are never tried.
                    if (!v.isEnabled()) out.println("error: \"" + arg + "\" is disabled");
                    else if (v.isClickable() || v.hasOnClickListeners()) v.performClick();
                    else { // an item of a list
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        // A list item is tapped through performItemClick with its adapter position
                        // and item id.
                        int p = list.getPositionForView(v);
                        list.performItemClick(v, p, list.getItemIdAtPosition(p));
                    }
                    return;
                }
            out.println("error: nothing to tap matches \"" + arg + "\"");
        }

        void type(String arg) {
            // The first word names the field and the rest is the text, so "type login_username
            // 13800000000" fills that field. Only the first view found is checked.
            String[] w = (arg + " ").split(" ", 2);
            List<View> found = find(w[0]);
            if (!found.isEmpty() && found.get(0) instanceof EditText) ((EditText) found.get(0)).setText(w[1].trim());
            else out.println("error: no EditText \"" + w[0] + "\"");
        }

        void back() {
            // A showing dialog takes the back press. Otherwise a down and then an up key event go
            // to the top activity, as a hardware key sends both.
            if (dialog() != null) dialog().onBackPressed();
            else for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }

        /**
         * The shown views of the showing dialog (which takes the taps, as on a phone), else of the
         * activity: by id name (or class name), then by text equal to, then containing, arg.
         */
        List<View> find(String arg) {
            View root = (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
            List<View> found = new ArrayList<>();
            // Three passes add matches in priority order: id or class name, then exact text, then
            // contained text. found.contains keeps a view from appearing twice.
            for (int how = 0; how < 3; how++) find(root, arg, how, found);
            return found;
        }

        void find(View v, String arg, int how, List<View> found) {
            // A hidden view is skipped together with its whole subtree.
            if (!v.isShown()) return;
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
            if ((how == 0 ? arg.equals(name(v)) : text != null && (how == 1 ? text.equals(arg) : text.contains(arg))) && !found.contains(v)) found.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), arg, how, found);
        }

        String name(View v) {
            return idName(v) != null ? idName(v) : v.getClass().getSimpleName();
        }

        String idName(View v) {
            try {
                // An id whose top byte, the package id, is 0 is not a resource id, such as one
                // from View.generateViewId, so no name is looked up. A failed lookup also gives
                // null.
                return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? null : v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                return null;
            }
        }

        void shot(String file) throws IOException {
            android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
            // The bitmap takes the display's size. The activity window is drawn first and a
            // showing dialog on top of it.
            Bitmap bm = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            draw(canvas, top().getWindow(), false);
            if (dialog() != null) draw(canvas, dialog().getWindow(), true);
            try (OutputStream o = new FileOutputStream(file)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            out.println("saved " + new File(file).getAbsolutePath());
        }

        /** Draws a window; a dialog's where its gravity puts it. */
        void draw(Canvas canvas, Window window, boolean dialog) {
            View v = window.getDecorView();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Activity windows fill the canvas exactly, while dialogs are measured at most screen
            // size so that they keep their own size.
            int w = canvas.getWidth(), h = canvas.getHeight(), mode = dialog ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
            // Only a window that has not been laid out is measured and laid out here, so an
            // already laid-out view keeps its size.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            Rect at = new Rect(0, 0, w, h);
            // Places the dialog's size inside the screen rect using lp.x and lp.y offsets. A
            // centered 200×100 dialog on a 400×800 canvas lands at (100, 350).
            if (dialog) Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            // FLAG_DIM_BEHIND paints black over what is already drawn, with an alpha of dimAmount
            // times 255; a dimAmount of 0.5 gives an alpha of 127.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.translate(-at.left, -at.top);
        }

        void screen() {
            // Prints the top activity's content tree, then the showing dialog's tree, then the
            // latest toast if it is not the one already printed.
            out.println("== " + top().getClass().getSimpleName());
            dump(top().findViewById(android.R.id.content), 0);
            if (dialog() != null) {
                out.println("== dialog");
                dump(dialog().getWindow().getDecorView().findViewById(android.R.id.content), 0);
            }
            Toast t = ShadowToast.getLatestToast();
            // Toasts are compared by instance, so a new toast with the same text is still printed.
            if (t != lastToast) out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = t;
        }

        /** Prints what a view shows, indented by depth; plain layouts without id are not printed. */
        void dump(View v, int depth) {
            if (v == null || v.getVisibility() != View.VISIBLE) return;
            String id = idName(v), line = null;
            if (v instanceof TextView) {
                CharSequence s = ((TextView) v).getText(), hint = ((TextView) v).getHint();
                // A TextView is printed when it has an id or some text, or is an EditText. An
                // empty EditText also shows its hint.
                if (id != null || s.length() > 0 || v instanceof EditText)
                    line = " \"" + s.toString().replace("\n", "\\n") + "\"" + (v instanceof EditText && s.length() == 0 && hint != null ? " (hint: " + hint + ")" : "");
            } else if (v instanceof ImageView || id != null && depth > 0) line = "";
            if (line != null) out.println("  ".repeat(depth) + name(v) + line);
            // Children of a view that was not printed stay at the same indent, so plain wrapper
            // layouts add no depth.
            if (line != null || depth == 0) depth++; // the window's content frame is not printed
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth);
        }
    }
}
