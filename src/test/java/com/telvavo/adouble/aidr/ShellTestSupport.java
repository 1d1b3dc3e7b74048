package com.telvavo.adouble.aidr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the shell, gesture and Cordova tests share: a clean start, bounded waits, a finger on the
 * gesture pad, the answers a plugin action gives its page, toasts, and what the gateway stand-in
 * has been sent.
 */
public final class ShellTestSupport {
    private ShellTestSupport() {
    }

    /** Empties what earlier tests of the JVM may have left: app-info and push prefs, the shared cache. */
    public static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtils.getAppInfoPrefs(app).edit().clear().commit();
        PrefsUtils.getBdPushPrefs(app).edit().clear().commit();
        MyApplication.getCache().clear();
        MyApplication.uuid = null;
        return app;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Forgets the screens started so far (Robolectric keeps one queue for the whole app, with the
     * permission requests of earlier screens in it).
     */
    public static void forgetStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The next screen of this app started since forgetStarted(), skipping permission requests; null if none. */
    public static android.content.Intent nextScreen() {
        android.content.Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Waits for the next screen of this app to start and gives its intent. */
    public static android.content.Intent awaitScreen() throws Exception {
        final android.content.Intent[] got = new android.content.Intent[1];
        waitFor("a screen to start", () -> (got[0] = nextScreen()) != null);
        return got[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ the gesture pad

    /**
     * Centre of point 0-8 (row by row) of a laid-out ChaosGestureView: a square of three by three
     * cells, as large as the view's padded area allows, centred in the view.
     */
    public static float[] centre(View pad, int index) {
        float w = pad.getWidth(), h = pad.getHeight();
        float side = Math.min(w - pad.getPaddingLeft() - pad.getPaddingRight(),
                h - pad.getPaddingTop() - pad.getPaddingBottom());
        float cell = side / 3;
        float left = (w - side) / 2, top = (h - side) / 2;
        return new float[]{left + cell * (index % 3 + 0.5f), top + cell * (index / 3 + 0.5f)};
    }

    /** A finger put down on the first point, moved over the others in turn and lifted. */
    public static void draw(View pad, int... indices) {
        if (pad.getWidth() == 0) {
            throw new AssertionError("gesture pad not laid out");
        }
        long t = SystemClock.uptimeMillis();
        float[] p = centre(pad, indices[0]);
        touch(pad, t, MotionEvent.ACTION_DOWN, p);
        for (int i = 1; i < indices.length; i++) {
            p = centre(pad, indices[i]);
            touch(pad, t, MotionEvent.ACTION_MOVE, p);
        }
        touch(pad, t, MotionEvent.ACTION_UP, p);
        idle();
    }

    private static void touch(View pad, long downTime, int action, float[] p) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        pad.dispatchTouchEvent(e);
        e.recycle();
    }

    // ------------------------------------------------------------------ toasts

    /**
     * Text of the latest toast: a plain one, or ToastUtil's shared custom-view toast (its first
     * text is in its view, later ones are set on it).
     */
    public static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            return text;
        }
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView message = view == null ? null : (TextView) view.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    // ------------------------------------------------------------------ plugin answers

    /** The page side of one plugin call: every result the action sends back. */
    public static class Answers extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<PluginResult>();

        public Answers() {
            super("test-callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            synchronized (results) {
                results.add(pluginResult);
            }
        }

        public int count() {
            synchronized (results) {
                return results.size();
            }
        }

        /** The only answer, as JSON; fails unless exactly one OK answer came. */
        public JSONObject only() {
            synchronized (results) {
                if (results.size() != 1) {
                    throw new AssertionError("expected one answer, got " + results.size() + ": " + messages());
                }
                PluginResult r = results.get(0);
                if (r.getStatus() != PluginResult.Status.OK.ordinal()) {
                    throw new AssertionError("answer is not OK: " + r.getMessage());
                }
                return JSON.parseObject(r.getMessage());
            }
        }

        public List<String> messages() {
            List<String> m = new ArrayList<String>();
            synchronized (results) {
                for (PluginResult r : results) {
                    m.add(r.getStatus() + ":" + r.getMessage());
                }
            }
            return m;
        }
    }

    // ------------------------------------------------------------------ the gateway's side

    /** What the gateway stand-in wrote to records/<op>.jsonl, oldest first. */
    public static List<JSONObject> records(String op) throws Exception {
        return LocalGateway.records(op);
    }

    /** The sessions the gateway has issued: UUID or login token to the deviceId or "login:<user>". */
    @SuppressWarnings("unchecked")
    public static Map<String, String> sessions() throws Exception {
        return (Map<String, String>) field(operations(), "sessions");
    }

    private static Object operations() throws Exception {
        return field(LocalGateway.start(), "operations");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
