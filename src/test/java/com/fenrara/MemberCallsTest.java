/*
 * Drives the member and management calls of Bike.MtManager() against the shared server
 * replacement. It covers registration with SMS codes, login and logout, password and phone
 * changes, announcements and the member's mail. Each test waits for the application's own start
 * and resets the client singletons afterwards, so every test begins logged out. SMS codes are read
 * back from the server. Phone numbers come from a counter, so each registration uses a number not
 * handed out earlier in the run.
 */
package com.fenrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrara.service.ServiceImpl;
import com.meldaza.webapi.WebAPIBody;
import com.meldaza.webapi.bikemt.v1.retGetMemberInfo;
import com.meldaza.webapi.bikemt.v1.retListAnnc;
import com.meldaza.webapi.bikemt.v1.retListMail;
import com.meldaza.webapi.bikemt.v1.retMemberBizInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bikeserver.BikeServer;
import rx.Observable;

/** The member and management calls through Bike.MtManager() against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MemberCallsTest {

    /**
     * Static, so it keeps counting across the separate test instances JUnit creates for each test.
     */
    private static int phones;
    /**
     * TestSupport.server() starts the server on first use and returns the same instance
     * afterwards, so every test here shares its data.
     */
    private final BikeServer server = TestSupport.server();

    @BeforeClass
    public static void pointAtServer() {
        // Points MT_URL at the shared server before the application's own start, which the first
        // test then waits for.
        TestSupport.reset();
    }

    @Before
    public void started() {
        // Waits for the first logged start result. Later tests find it already logged and go on at
        // once.
        TestSupport.awaitStart(1);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void registerTakesTheCodeSentToAFreePhone() {
        String phone = newPhone();
        assertEquals("0", retcode(mt().userRegistVcode(phone)));
        // smsCode reads back the code the server sent to that phone; a six-digit string is
        // expected.
        String code = server.smsCode(phone);
        assertTrue(code.matches("\\d{6}"));
        // wrong() yields a six-digit code that differs from the one sent, so only the code makes
        // the difference.
        assertEquals("验证码错误", call(mt().userReg(phone, "secret", wrong(code))).getRetmsg());
        assertEquals("0", retcode(mt().userReg(phone, "secret", code)));
        // Once the phone is registered, both a second registration and a new code request are
        // refused with the same message.
        assertEquals("该手机号已注册", call(mt().userReg(phone, "secret", code)).getRetmsg());
        assertEquals("该手机号已注册", call(mt().userRegistVcode(phone)).getRetmsg());
    }

    @Test
    public void loginOpensTheSessionTheMemberCallsNeed() {
        // 103 is the answer to a member call made without a session.
        assertEquals("103", retcode(mt().userMemberInfo()));
        assertEquals("用户名或密码错误", call(mt().userLogin("13800138000", "654321")).getRetmsg());
        assertEquals("0", retcode(mt().userLogin("13800138000", "123456")));

        retGetMemberInfo info = call(mt().userMemberInfo());
        assertEquals("13800138000", info.getPhone());
        assertEquals("13800138000", info.getLoginname());
        assertEquals("2024-01-01", info.getRegdate());
        retMemberBizInfo.BizInfo biz = call(mt().userMemberbizinfo()).getBizInfo().get(0);
        assertEquals("示范市", biz.getCityname());
        // The demo member has paid no deposit, so the status is 1001, as bizinfo answers in the
        // gateway tests.
        assertEquals("1001", biz.getStatus());

        assertEquals("0", retcode(mt().userClientLogout()));
        // After logout the session is gone, and member calls answer 103 again.
        assertEquals("103", retcode(mt().userMemberbizinfo()));
    }

    @Test
    public void passwordAndPhoneChangeWithTheOldPasswordOrACode() {
        // A freshly registered member keeps these changes away from the demo member that other
        // tests log in with.
        String phone = registered("secret");
        assertEquals("0", retcode(mt().userLogin(phone, "secret")));
        assertEquals("原密码错误", call(mt().userUpdatePwd("wrong", "second")).getRetmsg());
        assertEquals("0", retcode(mt().userUpdatePwd("secret", "second")));
        // The replaced password now fails with retcode 102.
        assertEquals("102", retcode(mt().userLogin(phone, "secret")));
        assertEquals("0", retcode(mt().userLogin(phone, "second")));

        // The reset takes a code sent to the phone in place of the old password.
        assertEquals("0", retcode(mt().userResetPwdVcode(phone)));
        String code = server.smsCode(phone);
        assertEquals("验证码错误", call(mt().userResetPwd(phone, "third", wrong(code))).getRetmsg());
        assertEquals("0", retcode(mt().userResetPwd(phone, "third", code)));
        assertEquals("0", retcode(mt().userLogin(phone, "third")));

        String other = newPhone();
        // Binding takes a code requested through the registration code call for the new phone;
        // afterwards member info reports that phone.
        assertEquals("0", retcode(mt().userRegistVcode(other)));
        code = server.smsCode(other);
        assertEquals("验证码错误", call(mt().userBindNewPhone(other, wrong(code))).getRetmsg());
        assertEquals("0", retcode(mt().userBindNewPhone(other, code)));
        assertEquals(other, call(mt().userMemberInfo()).getPhone());
    }

    @Test
    public void announcementsAndTheMembersMailPages() {
        // Announcements are read before any login.
        retListAnnc.ListAnnc annc = call(mt().getListAnnc()).getListAnnc().get(0);
        assertEquals("1", annc.getAnncId());
        assertEquals("系统公告", annc.getTitle());

        // Submitting mail needs a session, so it answers 103 before login.
        assertEquals("103", retcode(mt().userSubmitMail("标题", "内容")));
        assertEquals("0", retcode(mt().userLogin(registered("secret"), "secret")));
        for (int i = 1; i <= 3; i++) {
            assertEquals("0", retcode(mt().userSubmitMail("标题" + i, "内容" + i)));
        }
        // Start 0 with limit 2 gives the two newest mails, 3 then 2; start 2 leaves only mail 1.
        retListMail page = call(mt().userListMail("0", "2"));
        assertEquals(2, page.getListMail().size());
        assertEquals("标题3", page.getListMail().get(0).getTilte());
        assertEquals("内容2", page.getListMail().get(1).getContent());
        // no reply yet: the mail list shows its own text for "null"
        assertEquals("null", page.getListMail().get(0).getReply());
        page = call(mt().userListMail("2", "2"));
        assertEquals(1, page.getListMail().size());
        assertEquals("标题1", page.getListMail().get(0).getTilte());
    }

    private static ServiceImpl mt() {
        return Bike.MtManager();
    }

    private static <T> T call(Observable<T> call) {
        return call.toBlocking().single();
    }

    /**
     * Blocks for the single answer and returns its retcode; WebAPIBody is the common type of every
     * answer used here.
     */
    private static String retcode(Observable<? extends WebAPIBody> call) {
        return call(call).getRetcode();
    }

    private static String newPhone() {
        // The counter is padded to four digits after 1391234, so the first call gives 13912340001.
        return String.format("1391234%04d", ++phones);
    }

    private static String wrong(String code) {
        // Uses 000000 unless the sent code is exactly that, so the result always differs from the
        // real code.
        return "000000".equals(code) ? "111111" : "000000";
    }

    /**
     * Registers a new phone with the given password and returns it, failing the test if either
     * step is refused.
     */
    private String registered(String pwd) {
        String phone = newPhone();
        assertEquals("0", retcode(mt().userRegistVcode(phone)));
        assertEquals("0", retcode(mt().userReg(phone, pwd, server.smsCode(phone))));
        return phone;
    }
}
