/*
 * Plays the engine's side of the game-facing SDK object. Each call passes a callback handle, and
 * the test reads the JSON that TQUnityContext.CallNotify built, through lastNotify, to check its
 * code, its parms and that the handle came back as pfnCallback. Login runs through
 * GameLoginActivity and the popup holding GameModel's view, pressing its controls by resource
 * name. Payment runs through the order endpoints and IabHelper. Server request bodies and
 * AppsFlyer event counts confirm what the SDK sent.
 */
package com.solvarex.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalmelia.sdk.GameLoginActivity;
import com.dalmelia.sdk.WebViewActivity;
import com.dalmelia.sdk.iab.IabHelper;
import com.solvarex.sdk.SdkConfig;
import com.solvarex.sdk.SdkTemplate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The game's calls through SdkTianYu, as TQApplication and TQUnityContext join them. */
public class GameFlowTest extends GameTestBase {

    /**
     * Init runs when the activity starts, so by the first line the SDK is connected and the init
     * request has carried SdkConfig's channel.
     */
    @Test
    public void startInitsTheSdkAgainstTheServer() {
        assertTrue(dalmelia.isConnect());
        assertEquals(SdkConfig.SDKchannel, server.lastRequest("service/init").optString("channel"));
    }

    @Test
    public void failedInitShowsItsToast() throws Exception {
        // A wrong key makes the server refuse init with 9991. The original key is restored in
        // finally so later tests still connect.
        String key = SdkConfig.SDKkey;
        SdkConfig.SDKkey = "wrong";
        try {
            ShadowLog.reset();
            Robolectric.buildActivity(TQUnityContext.class).setup();
            await(() -> logged("TQSDK", "~~~OnInitFail"));
            assertEquals("[code:9991] message : System Maintenance", ShadowToast.getTextOfLatestToast());
            assertFalse(dalmelia.isConnect());
        } finally {
            SdkConfig.SDKkey = key;
        }
    }

    /**
     * sdk.login with handle 7 starts GameLoginActivity. The activity is built from that intent and
     * given window focus, after which the test expects the login popup to be present.
     */
    private GameLoginActivity openLogin(HashMap<String, String> parms) {
        sdk.login(parms, 7);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GameLoginActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * The login screen is the application's latest PopupWindow, the one GameModel.Login shows, so
     * controls are looked up in its content view rather than in the activity.
     */
    private View loginView() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void guestLoginGivesUidAndToken() throws Exception {
        HashMap<String, String> parms = new HashMap<>();
        GameLoginActivity login = openLogin(parms);
        // The guest button runs AnonymousLogin. On success, GameModel marks the SDK anonymous,
        // stores the user id, dismisses the popup and passes the id and access token on. The
        // result is code 0, handle 7, and both values in parms.
        loginView().findViewById(id("gamexdd_btnGuest")).performClick();
        await(login::isFinishing);
        JSONObject result = lastNotify();
        assertEquals(0, result.getInt("code"));
        assertEquals(7, result.getInt("pfnCallback"));
        assertEquals(dalmelia.getUserId(), result.getJSONObject("parms").getString("strLoginUID"));
        assertEquals(dalmelia.getAccessToken(), result.getJSONObject("parms").getString("strLoginToken"));
        assertTrue(dalmelia.isAnonymous());
        assertFalse(dalmelia.getUserId().isEmpty());
    }

    private void signInOnLoginView(String account, String password) {
        ((EditText) loginView().findViewById(id("gamexdd_txtAccount"))).setText(account);
        ((EditText) loginView().findViewById(id("gamexdd_txtPassword"))).setText(password);
        loginView().findViewById(id("gamexdd_btnLogin")).performClick();
    }

    @Test
    public void accountLoginGivesTheAccountsUid() throws Exception {
        String uid = register("alice", "pw1");
        // Logging out after registering means the uid checked below comes from the popup's
        // sign-in, not from the registration session.
        dalmelia.Logout();
        GameLoginActivity login = openLogin(new HashMap<>());
        signInOnLoginView("alice", "pw1");
        await(login::isFinishing);
        assertEquals(0, lastNotify().getInt("code"));
        assertEquals(uid, lastNotify().getJSONObject("parms").getString("strLoginUID"));
    }

    @Test
    public void refusedSignInGivesLoginFailedAndTheUiStays() throws Exception {
        register("alice", "pw1");
        GameLoginActivity login = openLogin(new HashMap<>());
        // A refusal runs ModelLoginListener.onFail: the toast and OnLoginFaileFinished fire, but
        // the popup is not dismissed, so the player can try again. The result code is LoginFailed.
        signInOnLoginView("alice", "wrong");
        await(() -> unity().size() > 0);
        assertEquals(TQSDKError.LoginFailed, lastNotify().getInt("code"));
        assertEquals("[code:1002] message : Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void emptyFieldOnLoginViewSendsNothing() throws Exception {
        openLogin(new HashMap<>());
        // An empty field stops signinClick before Signin is called. The sleep gives any request
        // that did go out time to reach the server before the check.
        signInOnLoginView("alice", "");
        assertEquals("請輸入帳號密碼", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("service/signin"));
    }

    /**
     * Builds a complete role report with fixed ids and names; only the operation and level vary,
     * for example role("eRoleLevelup", "22") for the level-22 check.
     */
    private static HashMap<String, String> role(String oper, String level) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("strOper", oper);
        parms.put("nServerID", "5");
        parms.put("strServerName", "S5");
        parms.put("nRoleID", "77");
        parms.put("strRoleName", "Hero");
        parms.put("nRoleLevel", level);
        parms.put("nMoneyNum", "0");
        parms.put("nProfID", "1");
        return parms;
    }

    @Test
    public void logoutSendsOnLogoutOnlyAfterEnteringAServer() throws Exception {
        // Logout answers 0 both times, but the onLogout event is sent only after a role has
        // entered a server.
        sdk.logout(new HashMap<>(), 3);
        assertEquals(0, lastNotify().getInt("code"));
        assertFalse(unity().contains("TQSDK.EvtNotify onLogout"));
        sdk.reportRoleInfo(role("eRoleEnterServer", "1"), 4);
        sdk.logout(new HashMap<>(), 5);
        assertTrue(unity().contains("TQSDK.EvtNotify onLogout"));
        assertEquals(5, lastNotify().getInt("pfnCallback"));
        sdk.switchLogin(new HashMap<>(), 6);
        assertEquals(0, lastNotify().getInt("code"));
    }

    @Test
    public void reportRoleInfoChecksFieldsAndSendsTheLevel22Event() throws Exception {
        // Dropping one required field gives ErrorParm. Level 21 succeeds without an event, and
        // only the report at level 22 sends af_level_achieved.
        HashMap<String, String> missing = role("eRoleLevelup", "22");
        missing.remove("nProfID");
        sdk.reportRoleInfo(missing, 1);
        assertEquals(TQSDKError.ErrorParm, lastNotify().getInt("code"));
        sdk.reportRoleInfo(role("eRoleLevelup", "21"), 2);
        assertEquals(0, lastNotify().getInt("code"));
        sdk.reportRoleInfo(role("eRoleLevelup", "22"), 3);
        assertEquals(1, appsFlyerSent("af_level_achieved"));
    }

    @Test
    public void customerCommandOpensThePageAfterARoleReport() throws Exception {
        HashMap<String, String> cmd = new HashMap<>();
        cmd.put("cmd", "isCustomer");
        // Before any role report, the customer command answers 0 but starts nothing. After
        // eRoleCreate, it opens WebViewActivity with the server name and role name from that
        // report.
        sdk.call(cmd, 1);
        assertEquals(0, lastNotify().getInt("code"));
        assertNull(shadowOf(game).getNextStartedActivity());
        sdk.reportRoleInfo(role("eRoleCreate", "1"), 2);
        sdk.call(cmd, 3);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("S5", intent.getStringExtra("server"));
        assertEquals("Hero", intent.getStringExtra("name"));
        assertEquals(3, lastNotify().getInt("pfnCallback"));
    }

    @Test
    public void accountCenterIsNotImplementedAndQueriesAnswer() throws Exception {
        // This channel answers NotImplement for the account center. Its queries report no exit
        // window and no switch-login, but they do report a customer page.
        sdk.showAccountCenter(new HashMap<>(), 1);
        assertEquals(TQSDKError.NotImplement, lastNotify().getInt("code"));
        assertEquals("tianyu", sdk.getSdkName());
        assertFalse(sdk.hasExitWindow());
        assertFalse(sdk.hasSwitchLogin());
        assertTrue(sdk.hasCustomer());
        assertEquals("0|google|3", sdk.getRealOP("google", 3));
    }

    @Test
    public void templateChannelAnswersNotImplement() throws Exception {
        // SdkTemplate is the unimplemented channel: login and payProduct answer NotImplement with
        // strErr "not implement yet", while exit still answers Succeed.
        SdkTemplate template = new SdkTemplate();
        template.login(new HashMap<>(), 1);
        assertEquals(TQSDKError.NotImplement, lastNotify().getInt("code"));
        assertEquals("not implement yet", lastNotify().getJSONObject("parms").getString("strErr"));
        template.payProduct(new HashMap<>(), 2);
        assertEquals(TQSDKError.NotImplement, lastNotify().getInt("code"));
        template.exit(new HashMap<>(), 3);
        assertEquals(TQSDKError.Succeed, lastNotify().getInt("code"));
        assertEquals("sdkTemplate", template.getSdkName());
    }

    /**
     * Fills each required payment field with its own name plus "-1", so nPrice becomes "nPrice-1";
     * nProductID carries the SKU that the order uses.
     */
    private static HashMap<String, String> pay(String sku) {
        HashMap<String, String> parms = new HashMap<>();
        for (String k : new String[] {"strAccount", "strOrderID", "strUserParm", "strProductName", "strProductDesc",
                "nBuyAmount", "nPrice", "nServerID", "strServerName", "nRoleID", "strRoleName", "nRoleLevel",
                "nVipLevel", "nMoneyNum"}) {
            parms.put(k, k + "-1");
        }
        parms.put("nProductID", sku);
        return parms;
    }

    @Test
    public void payWithAMissingFieldCreatesNoOrder() throws Exception {
        HashMap<String, String> parms = pay("gold60");
        // With nPrice missing, the call answers ErrorParm before any createorder request is sent.
        parms.remove("nPrice");
        sdk.payProduct(parms, 1);
        assertEquals(TQSDKError.ErrorParm, lastNotify().getInt("code"));
        assertNull(server.lastRequest("service/createorder"));
    }

    @Test
    public void unpaidPurchaseGivesRechargeFailed() throws Exception {
        // Registering first lets the server accept the order. Without IabHelper.payNextPurchase
        // the purchase is not paid, so the result is RechargeFailed and confirmation is never
        // requested.
        register("payer", "pw");
        sdk.payProduct(pay("gold60"), 1);
        await(() -> unity().size() > 0);
        assertEquals(TQSDKError.RechargeFailed, lastNotify().getInt("code"));
        assertEquals("gold60", server.lastRequest("service/createorder").getString("sku"));
        assertNull(server.lastRequest("service/confrimorder"));
    }

    @Test
    public void paidPurchaseIsConfirmedOnTheServer() throws Exception {
        register("payer", "pw");
        // With the next purchase paid, the order is confirmed: the confirm request's uuid equals
        // the purchase JSON's developerPayload, and af_purchase is sent once.
        IabHelper.payNextPurchase();
        sdk.payProduct(pay("gold60"), 1);
        await(() -> unity().size() > 0);
        assertEquals(0, lastNotify().getInt("code"));
        JSONObject confirm = server.lastRequest("service/confrimorder");
        assertEquals(new JSONObject(confirm.getString("purchaseJson")).getString("developerPayload"), confirm.getString("uuid"));
        assertEquals(1, appsFlyerSent("af_purchase"));
    }

    @Test
    public void orderTheServerRefusesGivesRechargeFailed() throws Exception {
        // Without a registered user, the server refuses createorder. The failure comes before the
        // IAB helper is created, as its creation log is absent.
        sdk.payProduct(pay("gold60"), 1);
        await(() -> unity().size() > 0);
        assertEquals(TQSDKError.RechargeFailed, lastNotify().getInt("code"));
        assertNotNull(server.lastRequest("service/createorder"));
        assertFalse(logged("dalmeliaSDK", "Creating IAB helper."));
    }

    @Test
    public void activityResultsAndDestroyReachTheSdk() throws Exception {
        // The purchase and the customer page both start activities. Feeding the customer page's
        // result back reaches the SDK's activity-result handler, while the IAB helper is disposed
        // only when the activity is destroyed.
        register("payer", "pw");
        sdk.payProduct(pay("gold60"), 1);
        await(() -> unity().size() > 0);
        HashMap<String, String> cmd = new HashMap<>();
        cmd.put("cmd", "isCustomer");
        sdk.reportRoleInfo(role("eRoleCreate", "1"), 2);
        sdk.call(cmd, 3);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(logged("dalmeliaSDK", "Begin handleActivityResult2"));
        assertFalse(logged("IabHelper", "Disposing."));
        controller.pause().stop().destroy();
        assertTrue(logged("IabHelper", "Disposing."));
    }
}
