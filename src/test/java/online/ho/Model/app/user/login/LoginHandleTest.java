/*
 * Tests login against a local HoServer and provides helpers reused by other tests. Events collects
 * EventBus posts, start builds the server and the app's managers, login goes through
 * LoginActivity.loginRequest and waits for its reply, and fakeServer stands in a WebSocket backend
 * that answers with a fixed body. Replies come back on other threads, so results are taken from
 * events rather than from the request calls. The cases cover success with a later automatic
 * re-login, an unknown user, a wrong password, a reply that never comes, and a token refreshed
 * after expiry.
 */
package online.ho.Model.app.user.login;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hoserver.HoServer;
import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.account.AccountManager;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetManager;
import online.ho.TestSupport;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.start.MyApplication;
import online.ho.View.start.SyncDataEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginHandleTest {
    static final String PHONE = "13900000001";
    private HoServer server;
    private final Events events = new Events();

    /** Everything the app posts on the EventBus, in order. */
    public static class Events {
        /**
         * A CopyOnWriteArrayList, because the posting thread adds while the test thread iterates
         * and removes.
         */
        public final List<Object> posted = new CopyOnWriteArrayList<>();

        /**
         * Subscribing to Object receives every event type the app posts.
         */
        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }

        /** Waits for the next event of the type and takes it. */
        public <T> T next(Class<T> type) throws Exception {
            // A one-element array lets the lambda hand out the match, since it cannot assign a
            // local variable. The scan runs oldest first and removes the first match, so each
            // event is taken only once; a remove that returns false is skipped.
            Object[] got = new Object[1];
            TestSupport.waitFor(() -> {
                for (Object e : posted) {
                    if (type.isInstance(e) && posted.remove(e)) {
                        got[0] = e;
                        return true;
                    }
                }
                return false;
            });
            return type.cast(got[0]);
        }
    }

    /** The backend, the app's managers and queues as SplashActivity builds them, and a subscriber. */
    public static HoServer start(Events events) throws Exception {
        // The managers are started after the server, with the context set before Init, so the
        // app's queues exist before any request is sent.
        HoServer server = TestSupport.startServer();
        HoManager.GetInstance().SetAppContext(MyApplication.getInstance());
        HoManager.GetInstance().Init();
        // AppGlobal is static, so each test starts marked as logged out.
        AppGlobal.isLogin = false;
        EventBus.getDefault().register(events);
        return server;
    }

    /** Logs in through the login screen's static helper and returns the reply. */
    public static UserMsgBody.LoginResponseMsg login(Events events, String phone, String password) throws Exception {
        UserInfo u = new UserInfo();
        u.setPhoneNumber(phone);
        u.setPassword(password);
        LoginActivity.loginRequest(u);
        return events.next(UserMsgBody.LoginResponseMsg.class);
    }

    /** A backend on 127.0.0.1 that answers every request with this body, or never when it is null. */
    public static WebSocketServer fakeServer(final JSONObject body) throws Exception {
        // Binding port 0 lets the system pick a free port. The latch blocks for up to ten seconds
        // until onStart runs, and only then is NetManager.m_url pointed at the server, so the app
        // cannot connect too early.
        final CountDownLatch up = new CountDownLatch(1);
        WebSocketServer s = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0),
                Collections.<Draft>singletonList(new Draft_17())) {
            public void onStart() { up.countDown(); }
            public void onOpen(WebSocket c, ClientHandshake h) { }
            public void onClose(WebSocket c, int code, String reason, boolean remote) { }
            public void onError(WebSocket c, Exception e) { }
            public void onMessage(WebSocket c, String m) {
                try {
                    JSONObject req = new JSONObject(m);
                    // The reply is the request with MsgId plus one and MsgBody replaced; for
                    // example, a request with MsgId 5 gets back MsgId 6. When body is null nothing
                    // is sent, which the timeout test relies on.
                    if (body != null) c.send(req.put("MsgId", req.getInt("MsgId") + 1).put("MsgBody", body).toString());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        s.start();
        assertTrue(up.await(10, TimeUnit.SECONDS));
        NetManager.m_url = "ws://127.0.0.1:" + s.getPort() + "/android";
        return s;
    }

    @Before
    public void setUp() throws Exception {
        server = start(events);
        server.register(PHONE, "secret");
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    @Test
    public void logsInThenAgainWithTheStoredPassword() throws Exception {
        UserMsgBody.LoginResponseMsg reply = login(events, PHONE, "secret");
        assertEquals(0, reply.status);
        UserInfo stored = new UserInfoOperator().getUserByPhone(PHONE);
        assertEquals(AppGlobal.userId, stored.getUserId());
        // On success the phone keeps the user with the password, and records the phone as the most
        // recent user.
        assertEquals("secret", stored.getPassword());
        assertEquals(PHONE, AppConfig.getRecentlyUser());
        assertTrue(AppGlobal.isLogin);
        assertEquals("1", reply.newTblVersion);
        // The automatic login: the stored user of the last phone, as SplashActivity.nextAction sends it.
        AppGlobal.isLogin = false;
        LoginActivity.loginRequest(new UserInfoOperator().getUserByPhone(AppConfig.getRecentlyUser()));
        assertEquals(0, events.next(UserMsgBody.LoginResponseMsg.class).status);
        assertTrue(AppGlobal.isLogin);
    }

    @Test
    public void unknownUserIsStatus1AndWrongPasswordStatus2() throws Exception {
        assertEquals(1, login(events, "13900000009", "secret").status);
        assertEquals(2, login(events, PHONE, "wrong").status);
        assertFalse(AppGlobal.isLogin);
        // Neither a status 1 (unknown phone) nor a status 2 (wrong password) reply stores a local
        // user or marks the app logged in.
        assertNull(new UserInfoOperator().getUserByPhone(PHONE));
    }

    @Test
    public void replyThatNeverComesIsStatus3() throws Exception {
        WebSocketServer silent = fakeServer(null);
        try {
            // The silent server never answers, so the login reply event carries LOGIN_MSG_FAIL,
            // and the timeout toast appears afterwards.
            assertEquals(LoginMsgId.LOGIN_MSG_FAIL, login(events, PHONE, "secret").status);
            TestSupport.waitFor(() -> "服务器响应超时".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(AppGlobal.isLogin);
        } finally {
            silent.stop();
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        UserMsgBody.LoginResponseMsg reply = login(events, PHONE, "secret");
        // After expireTokens, the token from this login is no longer accepted by the server.
        server.expireTokens();
        // The server answers the sync with "token timed out" (22); only the resent request brings the data.
        AccountManager.GetInstance().SyncUserData(reply.userDataVersion);
        assertTrue(events.next(SyncDataEvent.class).isSuccess);
        // The version stored locally matches the login's, which the test expects only after the
        // resent request succeeded.
        assertEquals(reply.userDataVersion, new UserInfoOperator().getUserByPhone(PHONE).getUserDataVersion());
    }
}
