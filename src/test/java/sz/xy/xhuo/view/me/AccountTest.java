/*
 * Exercises the login, registration, forgotten-password, profile, feedback, version, membership
 * and privacy screens by typing into their fields and tapping their buttons. Results are read from
 * toasts, dialog text and the LitePal User table. Every test starts StandIn, which supplies
 * accounts through newUser, SMS codes through smsCode, and the server log, and network results are
 * waited on through StandIn.await. Several tests log in first through the login helper, which
 * leaves app.mUser and one User row set for the screens opened after it.
 */
package sz.xy.xhuo.view.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.StandIn;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.view.home.PrivacyActivity;

/** The account screens, used as a person does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application cast to MyApp, so tests can read mUser directly.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before every test, so accounts, SMS codes and version answers are available.
        StandIn.start();
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist and can be
     * filled.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Sets the field's text directly, without key events; text watchers on the field still see the
     * change.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private String text(int resId) {
        return app.getString(resId);
    }

    /**
     * Polls until the latest toast has exactly this text, and returns false if it never does
     * within StandIn.await's wait.
     */
    private static boolean toastIs(String text) throws InterruptedException {
        return StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A code has arrived once StandIn.smsCode returns four characters; a lookup that throws counts
     * as not yet.
     */
    private static boolean smsArrives(String mobile) throws InterruptedException {
        return StandIn.await(() -> {
            try {
                return StandIn.smsCode(mobile).length() == 4;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Ticks the privacy box, because login refuses without it, as
     * loginChecksFieldsAndThePrivacyBoxBeforeAnyRequest shows. It then taps login and returns the
     * activity so callers can check whether it finished.
     */
    private LoginActivity login(String mobile, String password) throws Exception {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.nameet, mobile);
        type(a, R.id.pwdet, password);
        ((CheckBox) a.findViewById(R.id.pricheck)).setChecked(true);
        Screen.tap(a, R.id.loginbtn);
        return a;
    }

    @Test
    public void loginKeepsTheOneUserAndAWrongPasswordFails() throws Exception {
        String mobile = StandIn.newUser("secret1");
        // A wrong password must leave the screen open and store no User.
        LoginActivity wrong = login(mobile, "secret2");
        assertTrue(toastIs(text(R.string.user_login_fail)));
        assertTrue(!wrong.isFinishing() && DataSupport.findFirst(User.class) == null);

        LoginActivity ok = login(mobile, "secret1");
        assertTrue(toastIs(text(R.string.user_login_succ)));
        assertTrue(ok.isFinishing());
        // After success there is exactly one User row for this mobile, and the user on app.mUser
        // carries a non-empty token.
        assertEquals(1, DataSupport.where("tel=?", mobile).find(User.class).size());
        assertEquals(mobile, app.mUser.getTel());
        assertTrue(app.mUser.getToken().length() > 0);
        // The server log line shows the login request went over TLS.
        assertTrue(Files.readString(Path.of("target/standin/server.log"))
                .contains("POST api.example/svc/users/login over TLS"));
    }

    @Test
    public void loginChecksFieldsAndThePrivacyBoxBeforeAnyRequest() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        // The checks come in order. A five-digit mobile fails the number check. An eleven-digit
        // mobile with a five-character password fails the password check. A six-character password
        // passes on to the privacy-box check, which answers with a toast rather than a dialog.
        type(a, R.id.nameet, "12345");
        Screen.tap(a, R.id.loginbtn);
        assertEquals(text(R.string.error_tel), Screen.dialogText());
        type(a, R.id.nameet, "13912345678");
        type(a, R.id.pwdet, "12345");
        Screen.tap(a, R.id.loginbtn);
        assertEquals(text(R.string.error_pwd), Screen.dialogText());
        type(a, R.id.pwdet, "123456");
        Screen.tap(a, R.id.loginbtn);
        assertEquals(text(R.string.privacy_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        RegisterActivity a = open(RegisterActivity.class);
        // Builds an eleven-digit mobile beginning 137. For example, a random 0.00123456 times 1e8
        // gives 123456, padded to 00123456, which makes 13700123456.
        String mobile = "137" + String.format("%08d", (int) (Math.random() * 1e8));
        type(a, R.id.teltv, mobile);
        Screen.tap(a, R.id.getsmsbtn);
        assertTrue(smsArrives(mobile));
        String code = StandIn.smsCode(mobile);
        type(a, R.id.nicknametv, "老李");
        type(a, R.id.pwdtv, "abcdef");
        type(a, R.id.agetv, "70");
        type(a, R.id.citytv, "深圳");
        ((CheckBox) a.findViewById(R.id.pricheck)).setChecked(true);
        // Picks a code that differs from the real one: 1111 when the real code is 0000, otherwise
        // 0000.
        type(a, R.id.verifytv, code.equals("0000") ? "1111" : "0000");
        Screen.tap(a, R.id.registerbtn);
        assertTrue(toastIs("验证码错误"));

        // The real code must then succeed on the same screen after the refusal. The new account
        // must log in and carry the nickname it was registered with.
        type(a, R.id.verifytv, code);
        Screen.tap(a, R.id.registerbtn);
        assertTrue(toastIs(text(R.string.user_register_succ)));
        assertTrue(a.isFinishing());
        login(mobile, "abcdef");
        assertTrue(toastIs(text(R.string.user_login_succ)));
        assertEquals("老李", app.mUser.getNickName());
    }

    @Test
    public void forgotPasswordChangesItWithTheSmsCode() throws Exception {
        // newUser creates an account with this password and returns its mobile.
        String mobile = StandIn.newUser("oldpass");
        ForgotpwdActivity a = open(ForgotpwdActivity.class);
        type(a, R.id.teltv, mobile);
        Screen.tap(a, R.id.getsmsbtn);
        assertTrue(smsArrives(mobile));
        type(a, R.id.verifytv, StandIn.smsCode(mobile));
        type(a, R.id.pwdtv, "newpass");
        // After the change succeeds, logging in with the new password must work.
        Screen.tap(a, R.id.modifybtn);
        assertTrue(toastIs(text(R.string.user_chgpwd_succ)));
        assertTrue(a.isFinishing());
        login(mobile, "newpass");
        assertTrue(toastIs(text(R.string.user_login_succ)));
    }

    @Test
    public void userInfoShowsTheUserAndModifyingSavesIt() throws Exception {
        // With no logged-in user, the modify tap is refused with the job_public_notuse_fail
        // dialog.
        ChangeUserActivity loggedOut = open(ChangeUserActivity.class);
        type(loggedOut, R.id.nicknametv, "张阿姨");
        Screen.tap(loggedOut, R.id.modifybtn);
        assertEquals(text(R.string.job_public_notuse_fail), Screen.dialogText());

        String mobile = StandIn.newUser("secret1");
        login(mobile, "secret1");
        assertTrue(toastIs(text(R.string.user_login_succ)));
        UserInfoActivity info = open(UserInfoActivity.class);
        assertEquals(mobile, ((TextView) info.findViewById(R.id.teltv)).getText().toString());

        ChangeUserActivity change = open(ChangeUserActivity.class);
        type(change, R.id.nicknametv, "张阿姨");
        type(change, R.id.agetv, "68");
        type(change, R.id.citytv, "广州");
        ((android.widget.RadioButton) change.findViewById(R.id.malegb)).setChecked(false);
        Screen.tap(change, R.id.modifybtn);
        assertTrue(toastIs(text(R.string.user_infomodify_succ)));
        User saved = DataSupport.findFirst(User.class);
        assertEquals("张阿姨", saved.getNickName());
        assertEquals("68", saved.getAge());
        assertEquals("广州", saved.getCity());
        assertEquals(text(R.string.user_sex_female), saved.getGender());
        // The token from login must still be on the stored user after the change.
        assertTrue(saved.getToken().length() > 0);
    }

    @Test
    public void feedbackNeedsThirtyCharactersAndIsSent() throws Exception {
        String mobile = StandIn.newUser("secret1");
        login(mobile, "secret1");
        assertTrue(toastIs(text(R.string.user_login_succ)));
        FankuiActivity a = open(FankuiActivity.class);
        type(a, R.id.telet, mobile);
        // A four-character message is refused with a dialog. The 39-character one below is sent
        // and closes the screen.
        type(a, R.id.contentet, "字太小了");
        Screen.tap(a, R.id.publicbtn);
        assertEquals(text(R.string.error_iuyan_content), Screen.dialogText());
        type(a, R.id.contentet, "希望首页的字再大一些，老人看得更清楚。另外语音播报的速度可以调慢一点就更好了。");
        Screen.tap(a, R.id.publicbtn);
        assertTrue(toastIs(text(R.string.liuyan_public_succ)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void versionScreenOffersANewerVersion() throws Exception {
        VersionActivity a = open(VersionActivity.class);
        // The installed version reads 2, and the first check reports it as newest. StandIn is then
        // told to offer 3, and the finally block restores 2 for other tests.
        assertEquals("2", ((TextView) a.findViewById(R.id.versiontv)).getText().toString());
        Screen.tap(a, R.id.verbtn);
        assertTrue(toastIs(text(R.string.set_version_newest)));
        StandIn.call("GET", "/stub/apk?version=3", null);
        try {
            Screen.tap(a, R.id.verbtn);
            assertTrue(StandIn.await(() -> text(R.string.set_version_download).equals(Screen.dialogText())));
        } finally {
            StandIn.call("GET", "/stub/apk?version=2", null);
        }
    }

    @Test
    public void membershipsAreListedAndATapShowsThePrice() throws Exception {
        VIPActivity a = open(VIPActivity.class);
        ListView list = a.findViewById(R.id.list_view);
        // The list is filled from a network answer, so the test waits for three rows before
        // tapping.
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // Position and id 2 select the third row, whose price is ￥168.
        list.performItemClick(null, 2, 2);
        assertEquals("￥168", ((TextView) a.findViewById(R.id.moneytv)).getText().toString());
    }

    @Test
    public void privacyPageLoadsItsUrl() {
        // Without an extra, the page loads the privacy document. With cmd user it loads the
        // user-service document and shows the privacy_user title.
        PrivacyActivity priv = open(PrivacyActivity.class);
        WebView web = priv.findViewById(R.id.content);
        assertEquals("https://docs.example/docs/privacy.html", shadowOf(web).getLastLoadedUrl());
        Intent user = new Intent(app, PrivacyActivity.class).putExtra("cmd", "user");
        PrivacyActivity userPage = Robolectric.buildActivity(PrivacyActivity.class, user).setup().get();
        assertEquals("https://docs.example/docs/userService.html",
                shadowOf((WebView) userPage.findViewById(R.id.content)).getLastLoadedUrl());
        assertEquals(text(R.string.privacy_user), ((TextView) userPage.findViewById(R.id.titletv)).getText().toString());
    }
}
