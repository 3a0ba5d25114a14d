/*
 * Robolectric tests of the QR-code scan screen against the local backend. After login and the
 * camera grant, each case feeds a decoded QR text straight into onScanQRCodeSuccess. It then reads
 * the latest toast and whether the activity is finishing. A successful scan is also checked end to
 * end by reading back the consume record the backend wrote.
 */
package com.tc.shuicheng.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tc.idrink.R;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.ShuiChengAPI;
import com.tc.shuicheng.network.model.ConsumeListResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.login("13900000017");
        // The grant is made in setUp, before scan builds any activity, so every activity created
        // by these tests starts with camera access already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Builds and sets up a new activity for each text, because several outcomes finish the
     * activity and a finished one cannot be scanned again. TestSupport.settle runs after the
     * callback, so the assertions see the state once any request the scan started has been
     * handled.
     */
    QRCodeActivity scan(String text) {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        activity.onScanQRCodeSuccess(text);
        TestSupport.settle();
        return activity;
    }

    /**
     * Resolves the expected toast from the app's own resources, so the tests compare against the
     * same text the screen uses.
     */
    static String toast(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void scanGetsWater() throws Exception {
        ShuiChengAPI api = NetWorkHelper.getApi();
        // Gives the user 100 in cash first; the single 500 ml drink then records a cost_cash_fee
        // of 50 against it.
        TestSupport.recharge("CASH", "100", null);
        QRCodeActivity activity = scan("http://x/?device_id=D1001&can_service=1");
        assertEquals(toast(R.string.QRcodeSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // An empty filter map asks for the whole consume list of the logged-in user, so a total of
        // 1 means this scan made exactly one record.
        ConsumeListResponse consumes = api.getConsumeList(new HashMap<String, String>()).execute().body();
        assertEquals(1, consumes.total);
        assertEquals(500, consumes.list.get(0).cold_water_ml);
        assertEquals(50, consumes.list.get(0).cost_cash_fee);
    }

    @Test
    public void scanRules() {
        QRCodeActivity activity = scan("http://x/?device_id=D1001&can_service=0");
        assertEquals(toast(R.string.device_can_not_service), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Without device_id the text is rejected locally: an error toast, and the activity stays
        // open.
        activity = scan("http://x/?can_service=1");
        assertEquals(toast(R.string.QRcodeError), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // No balance yet: the server refuses and its msg is shown.
        activity = scan("http://x/?device_id=D1001");
        // The toast is the server's message verbatim, not a local string resource.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // From here on the backend answers with HTTP 500, and the toast shows the status code and
        // reason phrase.
        server.setOutage(500);
        activity = scan("http://x/?device_id=D1001");
        assertEquals("500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
