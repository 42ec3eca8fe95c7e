/*
 * Tests registration and password reset through RegistHandle against a local HoServer. smsCode
 * requests a code, reads the code the server logged, optionally sends a wrong one first, and then
 * verifies the right one using the authId from the request reply. Replies are taken from the
 * shared Events collector in the order the test expects them.
 */
package online.ho.Model.app.user.login;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hoserver.HoServer;
import online.ho.Model.dbms.business.user.UserInfoOperator;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegistHandleTest {
    private static final String PHONE = "13900000002";
    private HoServer server;
    private final LoginHandleTest.Events events = new LoginHandleTest.Events();

    @Before
    public void setUp() throws Exception {
        server = LoginHandleTest.start(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    /** Asks for a code and checks the one the server logged; returns the verify reply. */
    private UserMsgBody.VerifySMSCodeResponse smsCode(int type, boolean wrongFirst) throws Exception {
        RegistHandle.requestSMSCode(PHONE, type);
        // The authId in this reply must accompany every verification of the code.
        UserMsgBody.RequstSMSCodeResponse sent = events.next(UserMsgBody.RequstSMSCodeResponse.class);
        assertEquals("验证码已发送，请注意查收", sent.tipsMsg);
        String code = server.lastSmsCode(PHONE);
        if (wrongFirst) {
            // The wrong code only has to differ from the real one: "111111" when the real code is
            // "000000", otherwise "000000".
            RegistHandle.verifySMSCode(PHONE, sent.authId, code.equals("000000") ? "111111" : "000000");
            UserMsgBody.VerifySMSCodeResponse wrong = events.next(UserMsgBody.VerifySMSCodeResponse.class);
            // A wrong code answers status 1 with its tip and does not use up the request, because
            // the correct code is still accepted afterwards.
            assertEquals(1, wrong.status);
            assertEquals("验证码错误", wrong.tipsMsg);
        }
        RegistHandle.verifySMSCode(PHONE, sent.authId, code);
        return events.next(UserMsgBody.VerifySMSCodeResponse.class);
    }

    @Test
    public void registersWithTheSmsCodeAfterAWrongOne() throws Exception {
        assertEquals(0, smsCode(RegistHandle.SMS_CODE_REGIST, true).status);
        UserInfo u = new UserInfo();
        u.setPhoneNumber(PHONE);
        u.setPassword("pass2");
        u.setNickName("小王");
        // Registration is sent only after the code has been verified.
        RegistHandle.registRequest(u);
        UserMsgBody.RegistResponseMessage reg = events.next(UserMsgBody.RegistResponseMessage.class);
        assertEquals(0, reg.status);
        // The user id from the registration reply is stored locally under the phone.
        assertEquals(reg.userId, new UserInfoOperator().getUserByPhone(PHONE).getUserId());
        assertEquals(0, LoginHandleTest.login(events, PHONE, "pass2").status);
        // The phone is taken now.
        RegistHandle.requestSMSCode(PHONE, RegistHandle.SMS_CODE_REGIST);
        assertEquals("该手机号已经注册", events.next(UserMsgBody.RequstSMSCodeResponse.class).tipsMsg);
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        // The account must exist with password "old" before the reset code is requested.
        server.register(PHONE, "old");
        assertEquals(0, smsCode(RegistHandle.SMS_CODE_RESET_PASSWORD, false).status);
        RegistHandle.resetPassword(PHONE, "new");
        UserMsgBody.ResetPasswordRepsonse reset = events.next(UserMsgBody.ResetPasswordRepsonse.class);
        assertEquals("密码已重置，请重新登录", reset.tipsMsg);
        // After the reset, the old password gets status 2 and the new one status 0.
        assertEquals(2, LoginHandleTest.login(events, PHONE, "old").status);
        assertEquals(0, LoginHandleTest.login(events, PHONE, "new").status);
    }
}
