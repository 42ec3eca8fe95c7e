// Stand-in for the app's backend: a small WebSocket server on 127.0.0.1 speaking the app's JSON protocol.
package hoserver;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One JSON text frame in, one reply out on the same socket: same MsgClass, MsgId + 1, the request's
 * SessionId and CheckCode echoed, a MsgBody with "status". It never writes first and never closes a
 * socket. A request carrying a token this server issued that has expired gets MsgId 22 (token
 * timeout) instead, except the requests made before or for a login. State lives in {@link HoBackend};
 * seed tables come from hoserver/seed.json on the class path.
 *
 * Run by hand: java -cp <test classes>:<Java-WebSocket jar>:<android-all jar> hoserver.HoServer 1388
 */
public class HoServer extends WebSocketServer {

    /** Requests answered whatever the token: update check, SMS, register, login, password reset, token refresh. */
    private static final List<String> NO_TOKEN = Arrays.asList("0/0", "0/8", "0/10", "0/12", "0/14", "0/18", "0/27");

    private final HoBackend backend;
    private final CountDownLatch started = new CountDownLatch(1);

    /** @param port the port to listen on at 127.0.0.1; 0 takes a free one (see {@link #getPort()}). */
    public HoServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port), Collections.<Draft>singletonList(new Draft_17()));
        backend = new HoBackend(loadSeed());
    }

    /** Starts listening and returns once the socket is bound. */
    public HoServer begin() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("hoserver did not start");
        return this;
    }

    /** The address the app takes through the system property ho.server.url. */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/android";
    }

    /** The SMS code last "sent" to the phone (it is only written to the log). */
    public synchronized String lastSmsCode(String phone) {
        return backend.lastSms.get(phone);
    }

    /** Lets every token issued so far run out, as if its two hours were over. */
    public synchronized void expireTokens() {
        backend.expireTokens();
    }

    /** Ask the user, at the next login, to upload the app's crash log. */
    public synchronized void askForCrashLog(String phone) {
        backend.byPhone.get(phone).askForLog = true;
    }

    /** Signs a user up through the SMS code and register requests, as the app does; returns the user id. */
    public synchronized int register(String phone, String password) throws JSONException {
        int authId = backend.account(8, new JSONObject().put("phoneNum", phone).put("reqType", 0)).optInt("authId");
        backend.account(10, new JSONObject().put("phoneNum", phone).put("authId", authId).put("authCode", backend.lastSms.get(phone)));
        return backend.account(12, new JSONObject().put("phoneNum", phone).put("password", password)).optInt("userId");
    }

    /** What the full sync would send the user: stored info, meals, glucose, steps, sport. */
    public synchronized JSONObject userData(int userId) throws JSONException {
        return backend.account(20, new JSONObject().put("userId", userId));
    }

    /** Crash logs received from the user. */
    public synchronized List<String> crashLogs(String phone) {
        return new java.util.ArrayList<>(backend.byPhone.get(phone).logs);
    }

    @Override
    public void onStart() {
        log("listening on " + url());
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String reply = answer(message);
        if (reply != null) conn.send(reply);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        log("error: " + ex);
    }

    /** The reply to one request, or null when the text is not a request. */
    synchronized String answer(String message) {
        try {
            JSONObject req = new JSONObject(message);
            int cls = req.optInt("MsgClass");
            int id = req.optInt("MsgId");
            JSONObject body = req.optJSONObject("MsgBody");
            if (body == null) body = new JSONObject();
            String checkCode = req.optString("CheckCode");
            JSONObject reply = new JSONObject().put("CheckCode", checkCode).put("SessionId", req.optString("SessionId"))
                    .put("SendPid", 0).put("ReceivePid", req.optInt("SendPid")).put("MsgClass", cls);
            if (!NO_TOKEN.contains(cls + "/" + id) && backend.tokenExpired(checkCode)) {
                log("request " + cls + "/" + id + ": token expired");
                return reply.put("MsgId", 22).put("MsgBody", HoBackend.status(1)).toString();
            }
            JSONObject answer;
            switch (cls) {
                case 0: answer = backend.account(id, body); break;
                case 1: answer = backend.record(id, body); break;
                case 3: answer = backend.dietary(id, body); break;
                case 4: answer = backend.health(id, body); break;
                default: answer = null;
            }
            if (answer == null) answer = HoBackend.status(3);
            log("request " + cls + "/" + id + " -> status " + answer.optInt("status"));
            return reply.put("MsgId", id + 1).put("MsgBody", answer).toString();
        } catch (JSONException e) {
            log("not a request: " + e.getMessage());
            return null;
        }
    }

    static void log(String line) {
        System.out.println("[hoserver] " + line);
    }

    private static JSONObject loadSeed() {
        try (InputStream in = HoServer.class.getResourceAsStream("/hoserver/seed.json")) {
            if (in == null) throw new IllegalStateException("hoserver/seed.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read hoserver/seed.json", e);
        }
    }

    public static void main(String[] args) throws Exception {
        new HoServer(args.length > 0 ? Integer.parseInt(args[0]) : 1388).begin();
    }
}
