package com.pelvolio.setting;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** QR scan from the My tab, followed to its decoder: camera frames can't come here, so a frame showing the code is handed to it. */
@RunWith(ServerRunner.class)
public class ScanJobTest {

    /** Opens the scanner from My, shows it a code, and hands its answer back to the home screen as Android does. */
    private static ProgramHost scan(String code) throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000071");
        Activity home = host.current();
        host.tap("scan");
        FragmentActivity scanner = (FragmentActivity) host.current();
        assertEquals("RichScanActivity", scanner.getClass().getSimpleName());
        CaptureFragment capture = null;
        for (Fragment f : scanner.getSupportFragmentManager().getFragments()) {
            capture = f instanceof CaptureFragment ? (CaptureFragment) f : capture;
        }
        // the surface comes up and the camera shows a frame with the code in it
        capture.surfaceCreated(null);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        BitMatrix bits = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = (byte) (bits.get(x, y) ? 0 : 255);
            }
        }
        capture.onPreviewFrame(frame, camera);
        host.idle();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        host.idle();
        return host;
    }

    @Test
    public void anUntrustedCodeShowsTheScanError() throws Exception {
        ProgramHost host = scan("http://elsewhere.example/bind?id=1");
        assertEquals(host.current().getString(R.string.get_rich_scan_result_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrustedBindingCodeOpensItsPage() throws Exception {
        // the car binding code a head unit shows: the server answers the page that binds it
        ProgramHost host = scan(com.pelvolio.dao.RequestApi.GENERAL_BASE_URI + "api/v4/user/bind_view?car_uuid=car7&car_appid=app1");
        assertEquals("SpecialFragment", Steps.top(host).getClass().getSimpleName());
    }
}
