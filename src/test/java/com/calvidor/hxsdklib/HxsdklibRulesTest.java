/*
 * Checks which sign-ins LoginHx and HXHelper refuse and the message each refusal gives, and that
 * ChatMessage prints its send and create times on a 24-hour clock. failureOf runs one LoginHx
 * through its LoginListener and returns the failure text. tearDown signs out of EMClient after
 * each test, so no user carries over into the next test.
 */
package com.calvidor.hxsdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.calvidor.hxsdklib.applib.controller.LoginHx;
import com.calvidor.hxsdklib.applib.controller.LoginListener;
import com.calvidor.hxsdklib.chatuidemo.domain.ChatMessage;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.utils.HXHelper;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rules the IM jobs rest on: refused sign-ins, and the chat record's times. */
@RunWith(RobolectricTestRunner.class)
public class HxsdklibRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        EMClient.getInstance().logout(true, null);
    }

    /** Runs LoginHx as HXHelper does and returns the failure it reports (null on success). */
    private String failureOf(LoginHx login) throws Exception {
        // Slot 0 marks success and slot 1 holds the error text. An array is used because the
        // anonymous listener can only write into an effectively final local.
        String[] outcome = new String[2];
        login.initLogin(new LoginListener() {
            @Override
            public void loginSucceed(boolean succeed) {
                outcome[0] = "ok";
            }

            @Override
            public void loginFail(String errMsg) {
                outcome[1] = errMsg;
            }
        });
        // Waits on TestServer.await until either callback has filled its slot. A success leaves
        // slot 1 null, and slot 1 is what the method returns.
        TestServer.await(() -> outcome[0] != null || outcome[1] != null);
        return outcome[1];
    }

    @Test
    public void signInsTheServiceRefuses() throws Exception {
        // an account type LoginHx cannot name
        assertEquals("username is empty", failureOf(new LoginHx(app, "nur_", 1701)));
        // the same account with another password
        assertNull(failureOf(new LoginHx(app, "pat_", 1701)));
        // Signs out so that the wrong-password attempt starts with no current user.
        EMClient.getInstance().logout(true, null);
        assertEquals("username or password is wrong", failureOf(new LoginHx(app, 1702, "pat_1701")));
        // a second patient while one is signed in: HXHelper keeps the failure as the login state
        assertNull(failureOf(new LoginHx(app, "pat_", 1701)));
        HXLoginStateManager state = new HXLoginStateManager(app);
        // Sets the state to signed-in first, so the false checked below can only have come from
        // HXHelper writing the refusal.
        state.setLoginState(true, "hxlogin success");
        new HXHelper(app).loginHuanXin(1703);
        TestServer.await(() -> "User pat_1701 is already logged in".equals(state.getLoginMessage()));
        assertFalse(state.isHXLoginState());
        assertEquals("pat_1701", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void chatRecordTimesAreOnTheTwentyFourHourClock() {
        Calendar afternoon = Calendar.getInstance();
        // Hour 15 is an afternoon hour. A 12-hour pattern would print it as 03, while both
        // expected strings need 15.
        afternoon.set(2026, Calendar.DECEMBER, 17, 15, 30, 5);
        // The two long arguments carry the same instant as the send and create times, so both
        // getters are checked against one value.
        ChatMessage record = new ChatMessage("g", "m", "pat_1", "g", "TXT", "hi", "张三", "0", "", "", "0",
                "", "", "", afternoon.getTimeInMillis(), afternoon.getTimeInMillis(), "SUCCESS");
        assertEquals("2026-12-17 15:30:05", record.getSendTime());
        assertEquals("2026-12-17 15:30:05", record.getCreateTime());
    }
}
