package com.telvavo.adouble.aidr.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.LocalGateway;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Waiting, dialogs, the login page's plugin and the gateway's published release, for the start and login tests. */
final class FlowSupport {

    private FlowSupport() {
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The showing dialog (most recent first) that has a view with this text, or null. */
    static Dialog shownDialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    static Dialog waitForDialogWith(final String text) throws Exception {
        waitUntil("a dialog with " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogWith(text) != null;
            }
        });
        return shownDialogWith(text);
    }

    /** The visible text view that shows this text as a part. */
    static View viewWithText(View view, String text) {
        return find(view, text, false);
    }

    /** The dialog's visible button (or other text view) labelled exactly so. */
    static View button(Dialog dialog, String label) {
        return find(dialog.getWindow().getDecorView(), label, true);
    }

    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Pactera plugin that Cordova made for the login page. */
    static CordovaPlugin pactera(LoginActivity activity) {
        return activity.engine.getCordovaWebView().getPluginManager().getPlugin("Pactera");
    }

    /** A callback context of the page that keeps what the plugin answers. */
    static final class Replies extends CallbackContext {
        final List<PluginResult> results = new ArrayList<PluginResult>();

        Replies(CordovaWebView webView) {
            super("Pactera" + System.nanoTime(), webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    }

    /**
     * Publishes a release on the gateway: its versions.json in the storage directory, and the
     * file it offers under files/.
     */
    static String publish(String apkVersion, String updateType, String zipVersion, String fileName, byte[] content)
            throws Exception {
        File storage = LocalGateway.start().storageDir();
        JSONObject apk = new JSONObject();
        apk.put("version", apkVersion);
        apk.put("file", fileName);
        apk.put("updateType", updateType);
        apk.put("txt", "测试更新");
        JSONObject zip = new JSONObject();
        zip.put("version", zipVersion);
        zip.put("file", fileName);
        zip.put("txt", "页面更新");
        JSONObject versions = new JSONObject();
        versions.put("apk", apk);
        versions.put("zip", zip);
        File files = new File(storage, "files");
        files.mkdirs();
        Files.write(new File(files, fileName).toPath(), content);
        Files.write(new File(storage, "versions.json").toPath(), versions.toJSONString().getBytes("UTF-8"));
        return LocalGateway.start().origin() + "/files/" + fileName;
    }

    /** Back to the shipped version info. */
    static void unpublish() throws Exception {
        new File(LocalGateway.start().storageDir(), "versions.json").delete();
    }
}
