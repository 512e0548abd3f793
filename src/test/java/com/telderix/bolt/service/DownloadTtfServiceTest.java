/*
 * Checks the icon font fetch. Application start queues DownloadTtfService, and the test runs it by
 * hand until it stops itself. It then checks the stored version URL and that the file at
 * IconFont's path matches the font in the assets. A second run with the same version must leave
 * the file alone, which the one-byte overwrite detects.
 */
package com.telderix.bolt.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.util.IconFont;
import com.telderix.rn.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The icon font: the app asks for the current one at start and fetches it where IconFont reads it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTtfServiceTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void theAppFetchesTheCurrentIconFontAndKeepsAFontOfThatVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first service the application started is the font download.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadTtfService.class.getName(), start.getComponent().getClassName());
        ServiceController<DownloadTtfService> service = Robolectric.buildService(DownloadTtfService.class, start).create().startCommand(0, 1);
        // The service stops itself when the fetch is done, which is the signal to check the
        // results.
        AppRun.until(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(AppConfig.getTTFVersion(), AppConfig.getTTFVersion().startsWith("https://ttf.example/files/iconfont.ttf?v="));
        Path font = Paths.get(FileUtil.getTtfFilePath(app, IconFont.FONT_NAME));
        try (InputStream asset = app.getAssets().open(IconFont.FONT_NAME)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(font));
        }

        // Overwrites the font with one byte; if the second run downloaded it again, the original
        // bytes would come back.
        Files.write(font, new byte[]{1});
        Robolectric.buildService(DownloadTtfService.class, start).create().startCommand(0, 2);
        // Gives the second run time to do its work before the file is compared.
        AppRun.settle();
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(font));
    }
}
