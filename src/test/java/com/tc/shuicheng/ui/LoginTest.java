/*
 * One Robolectric test walks through the login screen. Empty mobile and empty code are caught with
 * toasts, and no request is sent. Asking for a code shows the sent toast, and a wrong code shows
 * the server's message. The right code from the backend opens IndexActivity, finishes the screen
 * and stores the user so a fresh session reads it back.
 */
package com.tc.shuicheng.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.ui.login.LoginPreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    LoginPreActivity a;

    /**
     * Each tap is checked by the latest toast. A toast id of 0 stands for the server's wrong-code
     * message, which comes from the backend, not from resources.
     */
    private void tap(int id, int toast) {
        a.findViewById(id).performClick();
        TestSupport.settle();
        assertEquals(toast == 0 ? "验证码错误" : a.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void mobileCodeLoginStoresUserAndOpensHome() throws Exception {
        BackendServer server = TestSupport.server();
        a = Robolectric.setupActivity(LoginPreActivity.class);
        TestSupport.settle();
        // Nothing is sent without a mobile or a code: a request would end in another toast.
        tap(R.id.login_get_code, R.string.login_mobile_empty);
        tap(R.id.login_btn, R.string.login_mobile_empty);
        type(R.id.login_mobile, "13800000002");
        tap(R.id.login_btn, R.string.login_code_empty);

        // With a mobile set, the code request reaches the backend, which records the code that
        // lastCode returns.
        tap(R.id.login_get_code, R.string.login_code_sent);
        type(R.id.login_code, "x");
        tap(R.id.login_btn, 0);
        type(R.id.login_code, server.lastCode("13800000002"));
        // The right code is clicked without tap because success navigates instead of toasting.
        a.findViewById(R.id.login_btn).performClick();
        TestSupport.settle();
        assertEquals(IndexActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Rebuilding the session from the application shows the user was stored, not only held in
        // memory.
        AppSession.init(a.getApplication());
        assertEquals("13800000002", AppSession.getInstance().getUserInfo().mobile);
    }
}
