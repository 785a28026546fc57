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
import android.util.DisplayMetrics;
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
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Run.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(sdk = 35)
    public static class Run {
        final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        final List<ActivityController<?>> stack = new ArrayList<>();
        Application app;
        Activity resumed; // the one activity in the resumed state, if any
        Toast lastToast;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            server.StubServer.start(Uri.parse(App.baseUrl).getPort());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity");
            start(launch);
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            if (!stack.isEmpty()) screen();
            while (!stack.isEmpty() && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                out.println("> " + line);
                if (line.equals("quit")) break;
                String[] w = line.split("\\s+", 2);
                String arg = w.length > 1 ? w[1] : "";
                switch (w[0]) {
                    case "tap": tap(arg); break;
                    case "type": type(arg); break;
                    case "back": back(); break;
                    case "wait":
                        if (!arg.matches("\\d+")) out.println("error: wait <seconds>");
                        else for (int i = 0; i < Integer.parseInt(arg) && !stack.isEmpty(); i++) {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                            settle();
                        }
                        break;
                    case "shot": shot(arg); break;
                    case "screen": break;
                    default: out.println("unknown command; use tap, type, back, wait, shot, screen, quit");
                }
                settle();
                if (!stack.isEmpty()) screen();
            }
        }

        // ---- the system: activity stack ----

        Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        /** Idles the main looper for ~1.5 s of real time, until nothing new happens. */
        void settle() throws Exception {
            long now = System.currentTimeMillis(), end = now + 1500, cap = now + 10000;
            boolean busy = true;
            while (!stack.isEmpty() && (busy || System.currentTimeMillis() < end) && System.currentTimeMillis() < cap) {
                shadowOf(Looper.getMainLooper()).idle();
                busy = activities();
                if (!busy) Thread.sleep(50);
            }
        }

        /** Starts what the app asked for, destroys what finished; true if anything changed. */
        boolean activities() throws Exception {
            boolean changed = false;
            for (Intent i; (i = nextStarted()) != null; changed = true) start(i);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    destroy(stack.remove(i));
                    changed = true;
                }
            }
            if (changed && stack.isEmpty()) out.println("[system] app closed");
            else if (changed && top() != resumed) {
                stack.get(stack.size() - 1).restart().resume();
                resumed = top();
            }
            return changed;
        }

        Intent nextStarted() {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null || top() == null ? i : shadowOf(top()).getNextStartedActivity();
        }

        void start(Intent intent) throws Exception {
            ComponentName cn = intent.getComponent();
            ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
            if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            ActivityInfo info = null;
            try {
                if (cn != null) info = app.getPackageManager().getActivityInfo(cn, 0);
            } catch (Exception notDeclared) {
            }
            if (info == null || !info.packageName.equals(app.getPackageName())) {
                if (cn != null && cn.getPackageName().equals(app.getPackageName()))
                    out.println("[system] ActivityNotFoundException: " + cn.getClassName() + " is not in the manifest");
                else
                    out.println("[system] opens " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData()));
                return;
            }
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass() != cls) continue;
                    while (stack.size() > i + 1) {
                        ActivityController<?> c = stack.remove(stack.size() - 1);
                        c.get().finish();
                        destroy(c);
                    }
                    ActivityController<?> t = stack.get(i);
                    if (t.get() == resumed) t.pause(); else t.restart();
                    t.newIntent(intent).resume();
                    resumed = t.get();
                    return;
                }
            }
            ActivityController<?> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (prev != null && prev.get() == resumed) prev.pause(); else prev = null;
            resumed = null;
            ActivityController<?> c = Robolectric.buildActivity(cls, intent).create();
            stack.add(c);
            if (!c.get().isFinishing()) {
                c.start().postCreate(null).resume().visible().topActivityResumed(true);
                resumed = c.get();
            }
            if (prev != null) prev.stop();
        }

        void destroy(ActivityController<?> c) {
            if (c.get() == resumed) {
                c.pause().stop();
                resumed = null;
            }
            c.destroy();
        }

        /** The topmost showing dialog that belongs to the current activity, if any. */
        Dialog dialog() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                Context c = d.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                if (d.isShowing() && (!(c instanceof Activity) || c == top())) return d;
            }
            return null;
        }

        // ---- commands ----

        void tap(String arg) {
            View v = find(arg, true);
            while (v != null && !v.isClickable() && !v.hasOnClickListeners())
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v == null) out.println("error: nothing clickable matches \"" + arg + "\"");
            else if (!v.isEnabled()) out.println("error: \"" + arg + "\" is disabled");
            else v.performClick();
        }

        void type(String arg) {
            String[] w = arg.split("\\s+", 2);
            View v = find(w[0], false);
            if (v instanceof EditText) ((EditText) v).setText(w.length > 1 ? w[1] : "");
            else out.println("error: no EditText with id " + w[0]);
        }

        void back() {
            Dialog d = dialog();
            if (d != null) {
                d.onBackPressed();
                return;
            }
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }

        /** By id entry name, else (if byText) a TextView whose text equals, else contains, arg. */
        View find(String arg, boolean byText) {
            Dialog d = dialog();
            List<View> roots = new ArrayList<>();
            if (d != null) roots.add(d.getWindow().getDecorView());
            roots.add(top().getWindow().getDecorView());
            for (View root : roots)
                for (int how = 0; how < (byText ? 3 : 1); how++) {
                    View v = find(root, arg, how);
                    if (v != null) return v;
                }
            return null;
        }

        View find(View v, String arg, int how) {
            if (!v.isShown()) return null;
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
            if (how == 0 ? arg.equals(idName(v)) : text != null && (how == 1 ? text.equals(arg) : text.contains(arg)))
                return v;
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View r = find(((ViewGroup) v).getChildAt(i), arg, how);
                    if (r != null) return r;
                }
            return null;
        }

        String idName(View v) {
            try {
                return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? null : v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                return null;
            }
        }

        void shot(String file) throws IOException {
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            Bitmap bm = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            draw(canvas, top().getWindow().getDecorView(), null);
            Dialog d = dialog();
            if (d != null) {
                WindowManager.LayoutParams lp = d.getWindow().getAttributes();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                    canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
                draw(canvas, d.getWindow().getDecorView(), lp);
            }
            File f = new File(file);
            try (OutputStream o = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            out.println("saved " + f.getAbsolutePath());
        }

        /** Draws a window's decor view; a dialog's (lp != null) is placed by its gravity. */
        void draw(Canvas canvas, View v, WindowManager.LayoutParams lp) {
            int w = canvas.getWidth(), h = canvas.getHeight();
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                int mode = lp == null ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                v.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            Rect at = new Rect(0, 0, v.getWidth(), v.getHeight());
            if (lp != null) Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }

        // ---- the screen as text ----

        void screen() {
            out.println("== " + top().getClass().getSimpleName());
            dump(top().getWindow().getDecorView().findViewById(android.R.id.content), 0);
            Dialog d = dialog();
            if (d != null) {
                out.println("== dialog");
                dump(d.getWindow().getDecorView().findViewById(android.R.id.content), 0);
            }
            Toast t = ShadowToast.getLatestToast();
            if (t != null && t != lastToast) out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = t;
        }

        void dump(View v, int depth) {
            if (v == null || v.getVisibility() != View.VISIBLE) return;
            String id = idName(v), line = null;
            if (v instanceof TextView) {
                CharSequence s = ((TextView) v).getText();
                CharSequence hint = ((TextView) v).getHint();
                if (id != null || s.length() > 0 || v instanceof EditText)
                    line = " \"" + s.toString().replace("\n", "\\n") + "\""
                            + (v instanceof EditText && s.length() == 0 && hint != null ? " (hint: " + hint + ")" : "");
            } else if (v instanceof ImageView || (id != null && depth > 0)) {
                line = "";
            }
            if (line != null) {
                out.println("  ".repeat(depth) + (id != null ? id : v.getClass().getSimpleName()) + line);
                depth++;
            } else if (depth == 0) {
                depth = 1; // the window's content frame itself is not printed
            }
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth);
        }
    }
}
