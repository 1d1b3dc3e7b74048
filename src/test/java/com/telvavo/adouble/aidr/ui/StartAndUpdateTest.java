/*
 * Robolectric tests drive the welcome, login, gesture check and main screens against a local
 * gateway and check what each start does: the guide and web-content unpack on a first start, the
 * route taken on later starts, and the results of the version check and the storage-settings
 * fetch. FlowSupport publishes and withdraws the version the gateway offers and waits for dialogs.
 * The app-info and storage preferences hold what the screens leave behind, and the assertions read
 * them. Each test begins with emptied preferences, no published version and an emptied
 * file-provider cache, and the gateway is started once for the whole class.
 */
package com.telvavo.adouble.aidr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.telvavo.adouble.aidr.ErrorPage;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Issue 4: first start, later starts, version check with APK and web-content updates, storage settings. */
@RunWith(RobolectricTestRunner.class)
public class StartAndUpdateTest {

    /**
     * The Robolectric application, used as the context for the intents built here.
     */
    private Application app;
    /**
     * App-info preferences, where the screens record the version whose guide was seen
     * (loginVersion) and the installed web-content version (zipVersion); cleared around every test
     * so each start is judged from empty.
     */
    private SharedPreferences appInfo;

    /**
     * Runs once per class; the tests later call LocalGateway.start() again and use what it returns
     * to read the gateway's origin and to stop and restart it.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's external storage stays where the app resolved its directory (once per
        // JVM), and the file provider, which keeps its roots in a static cache, reads it anew.
        ShadowEnvironment.setExternalStorageDirectory(new File(ServerConfig.appDirectory).getParentFile().toPath());
        // Emptied after the storage directory is set, so the next provider lookup builds its roots
        // from this storage rather than from roots cached earlier.
        clearFileProviderRoots();
        appInfo = PrefsUtils.getAppInfoPrefs(app);
        // commit writes synchronously, so no stored loginVersion or zipVersion survives into the
        // activity built next.
        appInfo.edit().clear().commit();
        // Without this, an endpoint fetched in an earlier test would already satisfy the
        // storage-settings checks.
        PrefsUtils.getBdPushPrefs(app).edit().clear().commit();
        // No version stays published, so only tests that publish one see an update offer.
        FlowSupport.unpublish();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, withdrawing what it published and the versions it stored
        // before the next test starts.
        FlowSupport.unpublish();
        appInfo.edit().clear().commit();
        // Leaves no roots pointing at this test's storage for whatever runs next.
        clearFileProviderRoots();
    }

    /** The file provider keeps the roots of the storage it first saw; other tests see other storage. */
    private static void clearFileProviderRoots() throws Exception {
        // Reads FileProvider's private static root cache by its field name; if the library renames
        // that field, getDeclaredField throws and every test here fails in setUp.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A first start: with no loginVersion stored, the welcome screen unpacks the web content, asks
     * for the recording permissions and shows the three-page guide; the login button on the last
     * page opens login, finishes the welcome screen and records the current version.
     */
    @Test
    public void firstStartInstallsTheWebContentAndTheGuideLeadsToLogin() throws Exception {
        File loginPage = new File(ServerConfig.unzipDirectory, "pactera_other/login.html");
        // Deleted first so the wait below can only pass once this start has unpacked the page
        // again.
        loginPage.delete();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        FlowSupport.waitUntil("the web content unpacked", () -> loginPage.isFile());
        // Both permissions must be asked for in one request, audio before camera.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(welcome).getLastRequestedPermission().requestedPermissions));

        ViewPager pager = welcome.findViewById(R.id.guide_view);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last guide page, the one holding the login button.
        welcome.pages.get(2).findViewById(R.id.loginButton).performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // This stored value is what lets the next start skip the guide.
        assertEquals("VER:1.00.03", appInfo.getString("loginVersion", ""));
    }

    /**
     * With loginVersion equal to the current version, the welcome screen skips the guide, opens
     * login and finishes; once a gesture is enabled it opens the gesture check instead.
     */
    @Test
    public void laterStartGoesToTheGestureCheckWhenOneIsSetElseToLogin() {
        appInfo.edit().putString("loginVersion", "VER:1.00.03").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        AppSettings.setGestureEnabled(true);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CheckPatternPswActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen passes gestureFlg 2, and the other tests open the gesture check with
        // the same value to follow this route.
        assertEquals(2, next.getIntExtra("gestureFlg", -1));
        assertTrue(welcome.isFinishing());
    }

    /**
     * Text order would place the stored version after the current one: at the tenth character '2'
     * meets '0', so "VER:1.00.2".compareTo("VER:1.00.03") returns 2. The screen must still treat
     * the stored value as a different version, staying open with its three-page guide.
     */
    @Test
    public void anOlderVersionThatSortsAfterThisOneAsTextStillShowsTheGuide() {
        // An older build's version: as text it comes after VER:1.00.03.
        appInfo.edit().putString("loginVersion", "VER:1.00.2").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(welcome.isFinishing());
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.guide_view)).getAdapter().getCount());
    }

    /**
     * An ErrorPage answers the version check with an error page; login and then the gesture check
     * must each get past it without showing an update offer.
     */
    @Test
    public void anErrorPageForTheVersionCheckIsPassedOverOnEitherStartScreen() throws Exception {
        try (ErrorPage page = new ErrorPage()) {
            Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
            page.awaitHandled(2);
            AppSettings.setGestureEnabled(true);
            Robolectric.buildActivity(CheckPatternPswActivity.class,
                    new Intent(app, CheckPatternPswActivity.class).putExtra("gestureFlg", 2)).setup();
            // The higher count can only be reached after the gesture check screen has also been
            // handled.
            page.awaitHandled(4);
        }
        // Neither screen may have shown the new-version dialog.
        assertNull(FlowSupport.shownDialogWith("发现新版本"));
    }

    /**
     * Opening login fetches the storage settings; the stored endpoint must be the gateway's own
     * origin, and a bucket name must come with it.
     */
    @Test
    public void storageSettingsAreFetchedAtLogin() throws Exception {
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        final SharedPreferences bdPush = PrefsUtils.getBdPushPrefs(app);
        FlowSupport.waitUntil("the storage settings", () -> bdPush.contains("endpoint"));
        assertEquals(LocalGateway.start().origin(), bdPush.getString("endpoint", ""));
        assertFalse(bdPush.getString("bucketName", "").isEmpty());
    }

    /**
     * With the gateway stopped, the fetch fails, login shows a failure dialog with an exit button,
     * and nothing is stored.
     */
    @Test
    public void failedStorageSettingsFetchOffersToLeave() throws Exception {
        LocalGateway.start().stop();
        try {
            Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
            Dialog dialog = FlowSupport.waitForDialogWith("获取存储配置失败");
            assertNotNull(FlowSupport.button(dialog, "退出"));
        } finally {
            // Restarted in finally so a failed assertion cannot leave the gateway down for the
            // tests that follow.
            LocalGateway.start().restart();
        }
        // Checked after the restart: a failed fetch must leave no endpoint behind.
        assertFalse(PrefsUtils.getBdPushPrefs(app).contains("endpoint"));
    }

    /**
     * Accepting a forced offer downloads the APK into the app directory and starts the installer
     * through a content URI from the app's file provider.
     */
    @Test
    public void forcedApkUpdateIsDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        byte[] apk = "a newer build".getBytes("UTF-8");
        // The second argument is "1" here and "2" in the optional test, and only "1" yields a
        // dialog without a cancel button; 1.00.04 is one step above the current 1.00.03.
        FlowSupport.publish("1.00.04", "1", "1.00.00", "aidr-1.00.04.apk", apk);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().get();

        Dialog offer = FlowSupport.waitForDialogWith("发现新版本：1.00.04");
        assertNull("a forced update cannot be declined", FlowSupport.button(offer, "取消"));
        FlowSupport.button(offer, "更新").performClick();

        // peek leaves the intent in place, so the next line can still take it.
        FlowSupport.waitUntil("the installer", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI rather than a file path, which is why the provider's
        // roots must match the storage set in setUp.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.telvavo.adouble.aidr.fileprovider", install.getData().getAuthority());
        // The file on disk must hold exactly the published bytes under the published name.
        assertArrayEquals(apk, Files.readAllBytes(new File(ServerConfig.appDirectory, "aidr-1.00.04.apk").toPath()));
    }

    /**
     * Declining on the gesture check closes the offer without starting a download or any activity;
     * opening login afterwards offers the same version again, so a decline is not remembered, and
     * accepting there reaches the installer.
     */
    @Test
    public void optionalApkUpdateCanBeDeclinedOrTaken() throws Exception {
        FlowSupport.publish("1.00.04", "2", "1.00.00", "aidr-1.00.04.apk", new byte[]{1, 2, 3});
        AppSettings.setGestureEnabled(true);
        Intent intent = new Intent(app, CheckPatternPswActivity.class).putExtra("gestureFlg", 2);
        CheckPatternPswActivity check = Robolectric.buildActivity(CheckPatternPswActivity.class, intent).setup().get();
        Dialog offer = FlowSupport.waitForDialogWith("发现新版本：1.00.04");
        FlowSupport.button(offer, "取消").performClick();
        assertFalse(offer.isShowing());
        assertNull("no download starts", FlowSupport.shownDialogWith("正在下载新版本"));
        assertNull(shadowOf(check).getNextStartedActivity());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().get();
        offer = FlowSupport.waitForDialogWith("发现新版本：1.00.04");
        FlowSupport.button(offer, "更新").performClick();
        FlowSupport.waitUntil("the installer", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
    }

    /**
     * The published app version stays at 1.00.03, the one a first start records, so only the
     * web-content version moves: 1.00.01 is installed from login, then 1.00.02 from the gesture
     * check, and each install overwrites the same page.
     */
    @Test
    public void webContentUpdateIsDownloadedAndUnpackedOnEitherStartScreen() throws Exception {
        File page = new File(ServerConfig.contentDirectory, "pactera_other/news.html");
        // Deleted so the first read shows content from this update, not a leftover page.
        page.delete();
        FlowSupport.publish("1.00.03", "2", "1.00.01", "pactera-1.00.01.zip", zipWithPage("<p>新页面</p>"));
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        // Only zipVersion is awaited, so the read below relies on the page being written before
        // that version is saved.
        FlowSupport.waitUntil("the new zip version saved", () -> "1.00.01".equals(appInfo.getString("zipVersion", "")));
        assertEquals("<p>新页面</p>", new String(Files.readAllBytes(page.toPath()), "UTF-8"));

        FlowSupport.publish("1.00.03", "2", "1.00.02", "pactera-1.00.02.zip", zipWithPage("<p>再更新</p>"));
        AppSettings.setGestureEnabled(true);
        Robolectric.buildActivity(CheckPatternPswActivity.class,
                new Intent(app, CheckPatternPswActivity.class).putExtra("gestureFlg", 2)).setup();
        FlowSupport.waitUntil("the next zip version saved", () -> "1.00.02".equals(appInfo.getString("zipVersion", "")));
        assertEquals("<p>再更新</p>", new String(Files.readAllBytes(page.toPath()), "UTF-8"));
    }

    /**
     * Bytes that are not a zip are published as the web-content update; once the initializing
     * dialog has come and gone, zipVersion must still be empty.
     */
    @Test
    public void aWebContentZipThatCannotBeUnpackedIsNotTakenAsInstalled() throws Exception {
        FlowSupport.publish("1.00.03", "2", "1.00.01", "pactera-1.00.01.zip", "<html>not a zip</html>".getBytes("UTF-8"));
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        // The unpacking counts as ended only when a shown dialog holding the initializing text is
        // no longer showing; a dialog still on screen does not count.
        FlowSupport.waitUntil("the unpacking over", () -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (!shown.isShowing() && FlowSupport.viewWithText(shown.getWindow().getDecorView(), "正在初始化") != null) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("", appInfo.getString("zipVersion", ""));
    }

    /**
     * Builds an archive with a directory entry and the news page inside it, the path the content
     * test reads. putNextEntry closes the previous entry, and close writes the archive's central
     * directory, so the bytes are taken only after close.
     */
    private static byte[] zipWithPage(String html) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("pactera_other/"));
        zip.putNextEntry(new ZipEntry("pactera_other/news.html"));
        zip.write(html.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * A back press on the main screen shows the exit confirmation; cancelling it must close the
     * dialog and leave the screen running, which needs the cancel listener to be set before the
     * dialog is shown.
     */
    @Test
    public void exitDialogOfTheMainScreenTakesItsCancelListenerBeforeShowing() throws Exception {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, new Intent(app, TabActivity.class)).setup().get();
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Dialog exit = FlowSupport.waitForDialogWith("确定退出系统？");
        exit.cancel();
        FlowSupport.waitUntil("the exit dialog closed", () -> !exit.isShowing());
        assertFalse(tab.isFinishing());
    }
}
