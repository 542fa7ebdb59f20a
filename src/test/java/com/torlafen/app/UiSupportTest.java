/*
 * Tests the scan screen's two ways of returning a pile code, the update download, and two utility
 * classes. The QR test builds a camera preview frame in memory and feeds it through the shadow
 * camera. The update test compares the file the service saved with the bytes the server serves at
 * the same URL. The time and string tests call static methods with fixed input.
 */
package com.torlafen.app;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torlafen.app.business.manage.upgrademanage.UpgradeMgnt;
import com.torlafen.app.notification.UpdateService;
import com.torlafen.app.ui.activity.zxing.activity.CaptureActivity;
import com.torlafen.app.util.StringUtil;
import com.torlafen.app.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UiSupportTest extends ServerTestBase {

    @Test
    public void qrCodeInPreviewFrameReturns100WithRawText() throws Exception {
        CaptureActivity capture = start(CaptureActivity.class, new Intent());
        // The camera is read from CaptureActivity's private field by reflection, so its shadow can
        // deliver a preview frame.
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);

        // a 640x480 NV21 frame: white luma with the code's modules in black, neutral chroma
        int w = 640, h = 480;
        // An NV21 frame holds w*h luma bytes followed by half as many chroma bytes: 640*480 =
        // 307200 plus 153600, which makes 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Only the chroma part is filled, with 128, so the image carries no colour. The luma part
        // stays white at 255.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode("http://pile.example/S001-02", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    // Offsets of 170 and 90 centre the 300-pixel code, since (640-300)/2 = 170 and
                    // (480-300)/2 = 90. A dark module at (0,0) lands at index 90*640+170 = 57770.
                    frame[(y + 90) * w + x + 170] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        ShadowActivity shadow = shadowOf(capture);
        // The asserts run straight after the callback, so this test requires the frame to be
        // decoded and the activity finished within that callback.
        assertTrue(capture.isFinishing());
        assertEquals(100, shadow.getResultCode());
        assertEquals("http://pile.example/S001-02", shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void typedPileNumberReturns101() {
        CaptureActivity capture = start(CaptureActivity.class, new Intent());
        // With the number field empty, the confirm button only shows a toast and the activity
        // stays open.
        capture.findViewById(R.id.capture_confirm_btn).performClick();
        assertEquals("请输入电桩编号", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());

        ((EditText) capture.findViewById(R.id.capture_pile_number)).setText(" S001-02 ");
        capture.findViewById(R.id.capture_confirm_btn).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(101, shadowOf(capture).getResultCode());
        assertEquals("S001-02", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void updateServiceSavesTheServedFileAndHandsItToTheInstaller() throws Exception {
        login("13900003402");
        // Asks the server's update route for a download URL, signed in as a fresh user.
        String url = call("update", "origin_type", "0").getAsJsonObject("data").get("download_url").getAsString();
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("Key_Down_Url", url)).create().startCommand(0, 1);
        // Status 1 is required right after startCommand, and status 0 once the file has been
        // handed to the installer.
        assertEquals(1, UpgradeMgnt.getInstance().getCurrentStatus());

        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] install = new Intent[1];
        // The installer intent is started from the application context, so it is read from the
        // application's shadow rather than from an activity.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = shadowOf(app).getNextStartedActivity();
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        InputStream served = new URL(url).openStream();
        byte[] expected = new byte[64 * 1024];
        int n = 0;
        // Reads the served bytes until the stream ends or the 64 KiB buffer is full. A read of
        // zero length returns 0 and stops the loop. n is then the number of bytes read.
        for (int r; (r = served.read(expected, n, expected.length - n)) > 0; ) {
            n += r;
        }
        served.close();
        // The intent's data URI is a file path, and the file saved there must equal the served
        // bytes exactly.
        assertArrayEquals(Arrays.copyOf(expected, n), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        assertEquals(0, UpgradeMgnt.getInstance().getCurrentStatus());
    }

    @Test
    public void timeUtilFormatsEpochMillisAndCountsDownInMinutes() {
        // GregorianCalendar months start at 0, so this is 5 January at 08:07:09.
        long t = new GregorianCalendar(2024, 0, 5, 8, 7, 9).getTimeInMillis();
        assertEquals("2024-01-05 08:07:09", TimeUtil.longToTime(t, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("08:07", TimeUtil.longToTime(t, "HH:mm"));
        // secToTime2 counts in minutes and seconds without rolling over into hours: 5400 s is 90
        // min, 61 s is 1 min 1 s, and a negative input gives "00:00".
        assertEquals("90:00", TimeUtil.secToTime2(5400));
        assertEquals("01:01", TimeUtil.secToTime2(61));
        assertEquals("00:00", TimeUtil.secToTime2(-3));
    }

    @Test
    public void stringUtilChecksEmptyTextAndMobileNumbers() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertFalse(StringUtil.isEmpty("x"));
        // An eleven-digit number starting with 13 is accepted. A 12 prefix, ten or twelve digits,
        // or a letter is rejected.
        assertTrue(StringUtil.isMobile("13912345678"));
        assertFalse(StringUtil.isMobile("12912345678"));
        assertFalse(StringUtil.isMobile("1391234567"));
        assertFalse(StringUtil.isMobile("139123456789"));
        assertFalse(StringUtil.isMobile("1391234567a"));
    }
}
