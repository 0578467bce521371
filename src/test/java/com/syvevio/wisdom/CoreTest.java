/*
 * Tests the shared network core against the stub server: how a reply becomes either a result or an
 * error carrying the server's code and text, and how the log-in keeps, sends and restores one
 * session cookie. Every request goes through send, which posts an APIRequest through the
 * VolleyHelper singleton and blocks until one listener callback has recorded its tag. setUp clears
 * the stub server, the authenticator and the cookie before each test, so a session or
 * authenticator left by one test never reaches the next.
 */
package com.syvevio.wisdom;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.login.LoginTask;
import com.melnenix.service.CoreService;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The common core the jobs rest on: the server envelope, the session cookie and the log-in (S2, S6 replay). */
public class CoreTest extends AppTest {

    @Before
    public void setUp() {
        // Restores the stub server's seeded users and posts and clears any scripted failures.
        server.reset();
        // The log-in test leaves an authenticator on the singleton; without clearing it, a refused
        // request in another test would be answered by a silent log-in.
        VolleyHelper.getInstance().setAuthenticator(null);
        // Drops any session cookie so each test starts logged out.
        VolleyHelper.resetCookie();
    }

    /** Sends an APIRequest through VolleyHelper and waits: {result, error, tag}. */
    private static Object[] send(String url, Type type, Object tag) {
        // Slot 0 holds the result, slot 1 the error, slot 2 the tag. The tag slot doubles as the
        // done flag, so callers must pass a non-null tag or the wait never ends.
        final Object[] out = new Object[3];
        VolleyHelper.getInstance().post(new APIRequest<Object>(url, null, new APIRequestListener<Object>(type) {
            @Override
            public void onAPIRequest(Object result, Object t) {
                out[0] = result;
                out[2] = t;
            }

            @Override
            public void onAPIErrorResponse(VolleyError e, Object t) {
                out[1] = e;
                out[2] = t;
            }
        }, tag));
        // Both callbacks set the tag, so this waits for whichever arrives first and fails the test
        // on timeout.
        assertTrue(waitFor(() -> out[2] != null));
        return out;
    }

    @Test
    public void envelopeGivesTheResultOrTheServersCodeAndText() {
        // The request URL is the relative path with Constants.Extra.HEAD_URL in front.
        assertEquals(Constants.Extra.HEAD_URL + "util/shield", new APIRequest<String>("util/shield", null, null, null).getUrl());
        Object[] ok = send("util/shield", String.class, "t1");
        assertTrue(((String) ok[0]).contains("\"sheieldAdvert\":\"1\""));
        assertEquals("t1", ok[2]);
        // With Void as the type, a good reply gives neither a result nor an error, yet the tag
        // still arrives.
        Object[] none = send("util/shield", Void.class, "t2");
        assertNull(none[0]);
        assertNull(none[1]);
        // Asking for user info while logged out is refused: the error carries code 221006, and the
        // server's text is the UTF-8 body of the response.
        VolleyError refused = (VolleyError) send("user/userInfoById.do", UserInfo.class, "t3")[1];
        assertEquals("221006", refused.getNetWorkCode());
        assertEquals("登录已过期，请重新登录", new String(refused.networkResponse.data, StandardCharsets.UTF_8));
        // no answer of the server (here a 404): no code, so callers show their connection message
        assertNull(((VolleyError) send("no/such.do", String.class, "t4")[1]).getNetWorkCode());
    }

    @Test
    public void logInKeepsOneSessionForLaterRequestsAndReplaysItWhenLost() throws Exception {
        // Holds -1 until onFaliure records a result code, so a stray callback is visible.
        final int[] failure = {-1};
        LoginTask.LoginTaskListener listener = new LoginTask.LoginTaskListener() {
            @Override
            public void onFaliure(int result) {
                failure[0] = result;
            }

            @Override
            public void onSuccess(UserInfo info) {
            }
        };
        // Cleared so the next asserts can show that a failed log-in stores no user.
        CoreService.mUserInfo = null;
        // get waits up to 10 seconds and returns the task's result code, which must match the code
        // passed to onFaliure.
        assertEquals(LoginTask.LOGIN_TASK_LOCAL_FALIURE, (int) new LoginTask(listener, RuntimeEnvironment.getApplication())
                .execute("13800000001", "wrong").get(10, SECONDS));
        assertEquals(LoginTask.LOGIN_TASK_LOCAL_FALIURE, failure[0]);
        assertNull(CoreService.mUserInfo);
        assertEquals(LoginTask.LOGIN_TASK_SUCCESS, (int) new LoginTask(listener, RuntimeEnvironment.getApplication())
                .execute("13800000001", "123456").get(10, SECONDS));
        assertEquals("小明", CoreService.mUserInfo.getNickName());
        // the log-in's session cookie goes with the next request
        assertEquals("小明", ((UserInfo) send("user/userInfoById.do", UserInfo.class, "me")[0]).getNickName());
        // session lost (S6): LoginTask's VNetAuthenticator logs in again and the request goes through
        VolleyHelper.resetCookie();
        assertEquals("小明", ((UserInfo) send("user/userInfoById.do", UserInfo.class, "me")[0]).getNickName());
        // without an authenticator a lost session is refused
        VolleyHelper.getInstance().setAuthenticator(null);
        VolleyHelper.resetCookie();
        // With no authenticator and no cookie, the same request fails with the logged-out code
        // 221006.
        assertEquals("221006", ((VolleyError) send("user/userInfoById.do", UserInfo.class, "me")[1]).getNetWorkCode());
    }
}
