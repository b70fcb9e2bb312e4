/*
 * Checks DalmeliaSDK's account, Facebook and support calls after Init. Each test awaits the
 * listener's Result from call, then compares it with the request body the server last saw for that
 * endpoint. Replies arrive asynchronously, so tests poll with await and use one-element arrays as
 * holders that lambdas and anonymous listeners can write. Restarted game activities and Facebook
 * screens are built with Robolectric from the intents the game activity started.
 */
package com.solvarex.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dalmelia.sdk.FacebookSharedActivity;
import com.dalmelia.sdk.LoadDataFinishedListener;
import com.dalmelia.sdk.LoginActivity;
import com.dalmelia.sdk.Parameters;
import com.dalmelia.sdk.ProcessFinishedListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** DalmeliaSDK's account and Facebook calls after Init, against the stand-in server. */
public class AccountTest extends GameTestBase {

    @Test
    public void guestLogsInAgainAsTheSameGuestAfterARestart() throws Exception {
        // The first guest login asks the server to create the guest. The device_id sent here must
        // match the one sent after the rebuild below, so it comes from something that outlives the
        // activity.
        Result created = call(l -> dalmelia.AnonymousLogin(l));
        JSONObject create = server.lastRequest("service/anonymouslogin");
        assertEquals("create", create.getString("mode"));
        assertEquals(1, appsFlyerSent("af_login"));

        // Clearing the log first makes the wait match the rebuilt activity's own init message
        // rather than the one logged at setup.
        ShadowLog.reset();
        Robolectric.buildActivity(TQUnityContext.class).setup();
        await(() -> logged("TQSDK", "~~~OnInitSuccess"));
        Result again = call(l -> dalmelia.AnonymousLogin(l));
        JSONObject login = server.lastRequest("service/anonymouslogin");
        assertEquals("login", login.getString("mode"));
        assertEquals(create.getString("device_id"), login.getString("device_id"));
        assertEquals(created.user.getUserId(), again.user.getUserId());
        assertEquals(1, appsFlyerSent("af_complete_registration"));
    }

    @Test
    public void signinChecksThePassword() throws Exception {
        // The server tells failures apart: 1002 for a wrong password on a known account, 1001 for
        // an unknown account.
        String uid = register("bob", "pw");
        assertEquals(uid, call(l -> dalmelia.Signin("bob", "pw", l)).user.getUserId());
        assertEquals("1002", call(l -> dalmelia.Signin("bob", "bad", l)).code);
        assertEquals("1001", call(l -> dalmelia.Signin("nobody", "pw", l)).code);
    }

    @Test
    public void registerRefusesATakenAccount() throws Exception {
        register("bob", "pw");
        assertTrue(dalmelia.isLogin());
        assertEquals(1, appsFlyerSent("af_complete_registration"));
        Result taken = call(l -> dalmelia.Register("bob", "other", l));
        assertEquals("1003", taken.code);
        assertEquals("Account already exists", taken.message);
    }

    @Test
    public void autoSigninUsesTheStoredSession() throws Exception {
        String uid = register("bob", "pw");
        assertEquals(uid, call(l -> dalmelia.AutoSignin(l)).user.getUserId());
        // Auto sign-in takes no credentials from the caller; the stored session's user id goes out
        // in the request's account field.
        assertEquals(uid, server.lastRequest("service/autosignin").getString("account"));
    }

    @Test
    public void bindingTurnsTheGuestIntoAnAccount() throws Exception {
        String guest = call(l -> dalmelia.AnonymousLogin(l)).user.getUserId();
        // The guest's id is stored as the current user first. Binding answers with that same id,
        // and a later sign-in with the new account returns it too.
        dalmelia.setUserId(guest);
        assertEquals(guest, call(l -> dalmelia.Binding("carol", "pw2", 3, l)).user.getUserId());
        assertEquals(guest, call(l -> dalmelia.Signin("carol", "pw2", l)).user.getUserId());
    }

    @Test
    public void modifyPasswordReplacesTheOldOne() throws Exception {
        register("dave", "pw");
        // A wrong old password yields some failure code. The next call with the right one still
        // succeeds, which shows the first call changed nothing.
        assertNotNull(call(l -> dalmelia.ModifyPassword("dave", "wrong", "new", l)).code);
        assertNotNull(call(l -> dalmelia.ModifyPassword("dave", "pw", "new", l)).user);
        assertEquals("1002", call(l -> dalmelia.Signin("dave", "pw", l)).code);
        assertNotNull(call(l -> dalmelia.Signin("dave", "new", l)).user);
    }

    @Test
    public void setPasswordTakesTheKeyThatSendEmailMailed() throws Exception {
        register("erin", "pw");
        // SendEmail succeeds without returning a user. The key reaches the server's mailbox
        // asynchronously, so the test waits for it before trying a bad key (1010) and then the
        // mailed one.
        assertNull(call(l -> dalmelia.SendEmail("erin", l)).user);
        await(() -> server.mailedKey("erin") != null);
        assertEquals("1010", call(l -> dalmelia.SetPassword("erin", "nokey", "np", l)).code);
        assertNotNull(call(l -> dalmelia.SetPassword("erin", server.mailedKey("erin"), "np", l)).user);
        assertNotNull(call(l -> dalmelia.Signin("erin", "np", l)).user);
    }

    @Test
    public void fbSigninKeepsOneUserPerFacebookId() throws Exception {
        String uid = call(l -> dalmelia.FBSignin("fb123", "fbtoken", l)).user.getUserId();
        assertEquals(uid, call(l -> dalmelia.FBSignin("fb123", "fbtoken2", l)).user.getUserId());
        assertEquals(uid, dalmelia.getUserId());
    }

    @Test
    public void fbRequestCountCountsInvitedAccounts() throws Exception {
        String inviter = register("inviter", "pw");
        // RefCode is written straight into the settings file under the key Setting reads. The
        // invitee's registration then carries the inviter's user id as its referral, which gives
        // the inviter a count of 1.
        game.getSharedPreferences(Parameters.SETTINGINFO, Context.MODE_PRIVATE).edit().putString("RefCode", inviter).commit();
        register("invitee", "pw");
        call(l -> dalmelia.Signin("inviter", "pw", l));
        // Starts at -1 so the wait can tell a reply of 0 from no reply yet.
        int[] count = {-1};
        dalmelia.GetFBRequestCount(c -> count[0] = c);
        await(() -> count[0] >= 0);
        assertEquals(1, count[0]);
    }

    @Test
    public void createCustomerSendsTheTicket() throws Exception {
        register("bob", "pw");
        boolean[] finished = {false};
        dalmelia.CreateCustomer("bug", "S5", "Lost item", "My sword is gone", "bob@example.com", () -> finished[0] = true);
        await(() -> finished[0]);
        JSONObject ticket = server.lastRequest("service/customer");
        assertEquals("Lost item", ticket.getString("title"));
        assertEquals(dalmelia.getUserId(), ticket.getString("user_id"));
    }

    /**
     * Follows one share: the game must have started FacebookSharedActivity, and, built from that
     * intent, it logs the content URL it loaded and then starts the share screen. The log is reset
     * first so a URL from an earlier share cannot match.
     */
    private void share(String expectedUrl) throws InterruptedException {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookSharedActivity.class.getName(), intent.getComponent().getClassName());
        ShadowLog.reset();
        FacebookSharedActivity shared = Robolectric.buildActivity(FacebookSharedActivity.class, intent).setup().get();
        await(() -> logged("dalmeliaSDK", "contentURL="));
        assertTrue(logged("dalmeliaSDK", "contentURL=" + expectedUrl));
        assertNotNull(shadowOf(shared).getNextStartedActivity());
    }

    @Test
    public void fbSharedOpensTheShareWithTheServersOrTheGivenSettings() throws Exception {
        ProcessFinishedListener listener = new ProcessFinishedListener() {
            public void OnSuccess(String token) {
            }

            public void OnFail(String returncode, String message) {
            }
        };
        dalmelia.FBShared(listener);
        // With no arguments, the content URL is the server URL plus /game/ and the client id; the
        // five-argument form uses the given URL instead.
        share(dalmelia.getServerUrl() + "/game/" + dalmelia.getClientId());
        dalmelia.FBShared("http://127.0.0.1/mine", "Mine", "http://127.0.0.1/mine.png", "My own", listener);
        share("http://127.0.0.1/mine");
    }

    @Test
    public void fbSharedReportsAFailedLoadAndCloses() throws Exception {
        String[] failed = {null};
        dalmelia.FBShared(new ProcessFinishedListener() {
            public void OnSuccess(String token) {
            }

            public void OnFail(String returncode, String message) {
                failed[0] = message;
            }
        });
        // Stopping the server after FBShared but before the share activity loads its settings
        // makes that load fail. The listener then gets "Server error" and the activity finishes
        // itself.
        server.stop();
        FacebookSharedActivity shared = Robolectric.buildActivity(FacebookSharedActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        await(() -> failed[0] != null);
        assertEquals("Server error", failed[0]);
        assertTrue(shared.isFinishing());
    }

    @Test
    public void twoCallsAtOnceEachGetTheirOwnReply() throws Exception {
        JSONObject[] settings = {null};
        dalmelia.LoadFBSharedSetting(new LoadDataFinishedListener() {
            public void onSuccess(JSONObject object) {
                settings[0] = object;
            }

            public void onFail(String code, String message) {
            }
        });
        // Result serves directly as the sign-in listener. Both requests are in flight at once, and
        // the test checks that neither reply lands on the other's listener.
        Result signin = new Result();
        dalmelia.Signin("nobody", "pw", signin);
        await(() -> settings[0] != null && signin.done);
        assertEquals("1001", signin.code);
        assertEquals(dalmelia.getClientId(), settings[0].getString("facebook_id"));
    }

    @Test
    public void fbLoginOpensFacebookThroughTheAccountScreen() throws Exception {
        // Facebook login goes through LoginActivity with mode fblogin, which starts Facebook's own
        // activity. An invite request afterwards is refused with a toast.
        dalmelia.FBLogin(null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("fblogin", intent.getStringExtra("mode"));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("com.facebook.FacebookActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        dalmelia.FBRequest("http://127.0.0.1/app", "http://127.0.0.1/img.png");
        assertEquals("Facebook 無法邀請", ShadowToast.getTextOfLatestToast());
    }
}
