/*
 * Drives the SDK's account screen, web pages and popup login through real clicks in Robolectric,
 * against the server GameTestBase starts for each test. openAccountScreen asks DalmeliaSDK to log
 * in with a listener that records the user id and token in loggedIn, then builds LoginActivity
 * itself. view and type find and fill widgets by resource name in whichever screen was opened
 * last. The tests check what the screen shows, the toasts it raises, what reached the server and
 * what the listener got; the web page tests read the URL each WebView was told to load.
 */
package com.solvarex.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.dalmelia.sdk.LoginActivity;
import com.dalmelia.sdk.LoginFinishedListener;
import com.dalmelia.sdk.RHelper;
import com.dalmelia.sdk.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's own screens: the account screen, the web pages, and the login UI in a given view. */
public class ScreensTest extends GameTestBase {
    private LoginActivity screen;
    /**
     * Index 0 holds the user id and index 1 the token from the latest OnLoginSuccess; each test
     * gets a fresh test object, so both start as null.
     */
    private final String[] loggedIn = new String[2];

    @Before
    public void newProcess() {
        // Static fields outlive a single test in the same JVM, so both are set back to 0 before
        // each test and an earlier test's values cannot carry into this one.
        ReflectionHelpers.setStaticField(LoginActivity.class, "Status", 0);
        ReflectionHelpers.setStaticField(LoginActivity.class, "current_status", 0);
    }

    private LoginActivity openAccountScreen() {
        dalmelia.Login(new LoginFinishedListener() {
            public void OnLoginSuccess(String userId, String token) {
                loggedIn[0] = userId;
                loggedIn[1] = token;
            }

            public void OnLoginFail(String code, String message) {
            }
        });
        // Robolectric only records activity starts. Taking the Intent that Login started off the
        // queue keeps later getNextStartedActivity calls from seeing it, and the screen is built
        // by hand with mode "login" instead.
        shadowOf(game).getNextStartedActivity();
        Intent intent = new Intent(game, LoginActivity.class).putExtra("mode", "login");
        // Each call replaces screen, so after a second openAccountScreen, view() looks only in the
        // new activity.
        screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        return screen;
    }

    private View view(String name) {
        // Gives null for a name that is not in the current layout, so a click on it throws
        // NullPointerException.
        return screen.findViewById(id(name));
    }

    private void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    @Test
    public void newUserSeesTheMainLayout() {
        openAccountScreen();
        // Nothing is signed in yet, so the main layout offers the sign-in choices and hides the
        // ones that need a user.
        assertEquals(View.VISIBLE, view("dalmelia_account_main_btnAnonymous").getVisibility());
        assertEquals(View.VISIBLE, view("dalmelia_account_main_btnRegister").getVisibility());
        assertEquals(View.VISIBLE, view("dalmelia_account_main_btnFacebook").getVisibility());
        assertEquals(View.GONE, view("dalmelia_account_main_btnLogout").getVisibility());
        assertEquals(View.GONE, view("dalmelia_account_main_btnBinding").getVisibility());
        assertEquals(View.GONE, view("dalmelia_account_main_txtUserID").getVisibility());
    }

    @Test
    public void loginFormWithAnEmptyFieldSendsNothingAndCancelReturns() throws Exception {
        openAccountScreen();
        // With no one signed in, the main login button opens the login form in the same activity,
        // and the form's views are then found by name like the main ones.
        view("dalmelia_account_main_btnLogin").performClick();
        type("dalmelia_account_login_txtAccount", "bob");
        view("dalmelia_account_login_btnLogin").performClick();
        assertEquals("請輸入帳號密碼", ShadowToast.getTextOfLatestToast());
        // Gives any background request 200 ms to reach the server before the test asserts that no
        // sign-in request arrived.
        Thread.sleep(200);
        assertNull(server.lastRequest("service/signin"));
        view("dalmelia_account_login_btnCancel").performClick();
        // Cancel brings back the main layout.
        assertEquals(View.VISIBLE, view("dalmelia_account_main_btnAnonymous").getVisibility());
    }

    @Test
    public void loginFormSignsIn() throws Exception {
        String uid = register("bob", "pw");
        // register leaves the account signed in. Clearing that makes the main login button open
        // the form instead of finishing the screen at once, which is what it does for a signed-in
        // user in loggedInUserSignsInAgainOrLogsOut.
        dalmelia.setLogin(false);
        openAccountScreen();
        view("dalmelia_account_main_btnLogin").performClick();
        type("dalmelia_account_login_txtAccount", "bob");
        type("dalmelia_account_login_txtPassword", "pw");
        view("dalmelia_account_login_btnLogin").performClick();
        // The screen calls finish after a successful sign-in; await idles the main looper until
        // isFinishing turns true.
        await(screen::isFinishing);
        assertEquals(uid, loggedIn[0]);
        assertEquals(dalmelia.getAccessToken(), loggedIn[1]);
    }

    @Test
    public void registerFormChecksItsFields() throws Exception {
        openAccountScreen();
        view("dalmelia_account_main_btnRegister").performClick();
        // Each check stops the submit and raises its own toast, in this order: account, then
        // password, then whether both password fields match.
        view("dalmelia_account_register_btnRegister").performClick();
        assertEquals("請輸入帳號", ShadowToast.getTextOfLatestToast());
        type("dalmelia_account_register_txtAccount", "bob");
        view("dalmelia_account_register_btnRegister").performClick();
        assertEquals("請輸入密碼", ShadowToast.getTextOfLatestToast());
        type("dalmelia_account_register_txtPassword1", "pw");
        type("dalmelia_account_register_txtPassword2", "px");
        view("dalmelia_account_register_btnRegister").performClick();
        assertEquals("密碼不相符", ShadowToast.getTextOfLatestToast());
        type("dalmelia_account_register_txtPassword2", "pw");
        view("dalmelia_account_register_btnRegister").performClick();
        await(screen::isFinishing);
        // The server keeps the last register request by resource name, so this shows the form's
        // account field was sent.
        assertEquals("bob", server.lastRequest("service/register").getString("account"));
        assertEquals(dalmelia.getUserId(), loggedIn[0]);
    }

    @Test
    public void guestSignsInThenBindsAnAccount() throws Exception {
        openAccountScreen();
        view("dalmelia_account_main_btnAnonymous").performClick();
        // Guest sign-in needs no form: one click finishes the screen.
        await(screen::isFinishing);
        String guest = loggedIn[0];
        assertTrue(dalmelia.isAnonymous());

        openAccountScreen();
        // A second screen in the same process now shows the guest's user id and, because the user
        // is anonymous, offers binding.
        assertEquals(guest, ((EditText) view("dalmelia_account_main_txtUserID")).getText().toString());
        view("dalmelia_account_main_btnBinding").performClick();
        // Binding reuses the register form, with only the button label changed.
        assertEquals("綁定", ((Button) view("dalmelia_account_register_btnRegister")).getText().toString());
        type("dalmelia_account_register_txtAccount", "carol");
        type("dalmelia_account_register_txtPassword1", "pw");
        type("dalmelia_account_register_txtPassword2", "pw");
        view("dalmelia_account_register_btnRegister").performClick();
        await(screen::isFinishing);
        // Binding gives the guest an account and password but keeps its user id, so the listener
        // reports the guest id again.
        assertEquals(guest, loggedIn[0]);
        assertFalse(dalmelia.isAnonymous());
    }

    @Test
    public void loggedInUserSignsInAgainOrLogsOut() throws Exception {
        String uid = register("bob", "pw");
        openAccountScreen();
        // A registered user who is not anonymous is not offered binding.
        assertEquals(View.GONE, view("dalmelia_account_main_btnBinding").getVisibility());
        view("dalmelia_account_main_btnLogin").performClick();
        // When a user is already signed in, the main login button finishes the screen straight
        // away and reports the same user.
        await(screen::isFinishing);
        assertEquals(uid, loggedIn[0]);

        openAccountScreen();
        view("dalmelia_account_main_btnLogout").performClick();
        // Logout switches back to the new-user layout in place, without closing the screen.
        assertEquals(View.VISIBLE, view("dalmelia_account_main_btnAnonymous").getVisibility());
        assertEquals(View.GONE, view("dalmelia_account_main_btnLogout").getVisibility());
        assertFalse(dalmelia.isSignin());
    }

    @Test
    public void loginUiWorksInAGivenView() throws Exception {
        // The host view is inflated from a layout in the game's own resources. Login(view,
        // listener) shows its UI in a popup window, and the guest button is then found in the
        // given view.
        View view = LayoutInflater.from(game).inflate(RHelper.getIdByName(game, "layout", "gamexdd_background_view"), null);
        dalmelia.Login(view, new LoginFinishedListener() {
            public void OnLoginSuccess(String userId, String token) {
                loggedIn[0] = userId;
            }

            public void OnLoginFail(String code, String message) {
            }
        });
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        view.findViewById(id("gamexdd_btnGuest")).performClick();
        await(() -> loggedIn[0] != null);
        assertEquals(dalmelia.getUserId(), loggedIn[0]);
        // A successful sign-in closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private String pageOf(Intent intent) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Robolectric's WebView loads nothing; its shadow only records the last URL it was asked
        // for, and each mode is judged by that URL.
        return shadowOf((WebView) page.findViewById(id("dalmelia_sdk_webview"))).getLastLoadedUrl();
    }

    @Test
    public void webPagesOpenEachModesUrl() {
        String token = dalmelia.getAccessToken();
        dalmelia.OpenCustomerService("S5", "Hero");
        // The customer page URL carries the SDK's access token, then the server and role name as
        // query values.
        assertEquals(dalmelia.getServerUrl() + "/Customer?access_token=" + token + "&server=S5&name=Hero",
                pageOf(shadowOf(game).getNextStartedActivity()));
        dalmelia.OpenCustomerService("S 5", "Ann & Bo");
        // Spaces become %20 and & becomes %26, so a value cannot split the query into extra
        // fields.
        assertTrue(pageOf(shadowOf(game).getNextStartedActivity()).endsWith("&server=S%205&name=Ann%20%26%20Bo"));
        dalmelia.OpenPayment("S5", "77", "p1");
        assertEquals("https://pay.sdk.example/Payment/list?token=" + token + "&account=" + dalmelia.getUserId()
                + "&server=S5&channel=google&roleid=77&param=p1&rolename=null", pageOf(shadowOf(game).getNextStartedActivity()));
        dalmelia.OpenPayment("S5", "77", "Ann & Bo", "p1");
        // The four-argument form puts the role name last, encoded the same way.
        assertTrue(pageOf(shadowOf(game).getNextStartedActivity()).endsWith("&param=p1&rolename=Ann%20%26%20Bo"));
        Intent open = new Intent(game, WebViewActivity.class).putExtra("mode", "open").putExtra("url", "http://127.0.0.1/x");
        // Mode "open" loads the url extra exactly as given.
        assertEquals("http://127.0.0.1/x", pageOf(open));
        // Modes usercheck and google load fixed addresses and need no extras.
        assertEquals("http://www.sdk.example/service.html", pageOf(new Intent(game, WebViewActivity.class).putExtra("mode", "usercheck")));
        assertEquals("http://api.sdk.example/login/google", pageOf(new Intent(game, WebViewActivity.class).putExtra("mode", "google")));
    }
}
