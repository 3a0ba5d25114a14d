/*
 * Robolectric tests of the update check that runs when the home screen opens, and of the web page
 * screen. A newer version shows the 发现新版本 dialog, and its positive button downloads the APK into
 * the cache as update.apk and starts the installer through a FileProvider URI. A forced update
 * hides the negative button and ignores back, and no newer version shows no dialog.
 * WebPageActivity.start carries a title and URL to the toolbar and the WebView.
 */
package com.tc.shuicheng.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateWebTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The home screen is opened with a logged-in user, so its startup requests succeed
        // alongside the version check.
        TestSupport.login("13800000017");
    }

    private IndexActivity launch() {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestSupport.settle();
        return home;
    }

    /**
     * The latest dialog may be some other alert, so only one titled 发现新版本 counts. Otherwise the
     * method returns null.
     */
    private AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && "发现新版本".equals(shadowOf(dialog).getTitle()) ? dialog : null;
    }

    @Test
    public void newerVersionDownloadsApkAndStartsInstaller() throws Exception {
        IndexActivity home = launch();
        AlertDialog dialog = updateDialog();
        // The dialog's message is the release notes from the backend's version record.
        assertEquals("1. 优化取水流程\n2. 修复已知问题", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is asynchronous, and settle waits until its request has finished.
        TestSupport.settle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        File apk = new File(home.getCacheDir(), "update.apk");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer gets a content URI under the com.tc.idrink.fileprovider authority, not a
        // file path.
        assertEquals(FileProvider.getUriForFile(home, "com.tc.idrink.fileprovider", apk), intent.getData());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8)
                .startsWith("stand-in apk /files/idrink-1.1.apk"));
        // The saved file is compared byte for byte with a fresh download from the same URL under
        // base_url.
        byte[] served = new URL(home.getString(R.string.base_url) + "files/idrink-1.1.apk").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndNoNewerVersionShowsNoDialog() {
        // true marks version 1.1 as forced.
        server.setLatestVersion("1.1", true);
        launch();
        AlertDialog dialog = updateDialog();
        // A forced update leaves the negative button not visible.
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        // Back does not close a forced update dialog.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Clears the shadow's record, so updateDialog can only find a dialog shown by the second
        // launch.
        ShadowAlertDialog.reset();
        server.setLatestVersion("1.0", false);
        launch();
        assertNull(updateDialog());
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is started from the application context with a title and URL. Its intent is
        // then read back from the shadow application.
        WebPageActivity.start(app, "关于我们", AppSession.aboutUrl, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        assertEquals("关于我们", ((Toolbar) page.findViewById(R.id.toolBar)).getTitle());
        // The WebView's last loaded URL must be the one passed to start.
        assertEquals(AppSession.aboutUrl, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
