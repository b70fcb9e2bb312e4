/*
 * Sets up each Robolectric test and gives subclasses helpers that read results by polling.
 * startGame starts the server, builds and resumes TQUnityContext, takes its SDK object and waits
 * for the TQSDK init log line; stopServer shuts the server after the test. await idles the main
 * looper until a condition holds, while unity, lastNotify and appsFlyerSent read what
 * Robolectric's ShadowLog captured. call and register wrap an account call in a Result listener
 * and wait until it reports, so subclasses can write asynchronous SDK calls as straight-line code.
 */
package com.solvarex.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.dalmelia.sdk.DalmeliaSDK;
import com.dalmelia.sdk.LoginReturnListener;
import com.dalmelia.sdk.RHelper;
import com.dalmelia.sdk.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.StandInServer;

/** Starts the program as the device does, against a fresh stand-in server, and reads what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected StandInServer server;
    protected ActivityController<TQUnityContext> controller;
    protected TQUnityContext game;
    protected TQSDKInterface sdk;
    /**
     * Taken when JUnit builds the test object, which it does anew for each test method and before
     * startGame runs.
     */
    protected DalmeliaSDK dalmelia = DalmeliaSDK.getInstance();

    @Before
    public void startGame() throws Exception {
        // Kept in a field so stopServer can shut it after each test, and started before the
        // activity below is built.
        server = DeviceStart.startHost(0);
        AppsFlyerLib.getInstance().setDebugLog(true);
        // setup() drives the activity through create, start and resume, so the game's start-up
        // code runs here.
        controller = Robolectric.buildActivity(TQUnityContext.class).setup();
        game = controller.get();
        sdk = game.getTQApplication().getSdk();
        // No test body runs until a TQSDK log line matching this text has been captured, as
        // DeviceStart.logged checks it; if it never comes, await fails with "timed out".
        await(() -> logged("TQSDK", "~~~OnInit"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds, for 10 s at most. */
    protected static void await(BooleanSupplier cond) throws InterruptedException {
        // cond is checked before each round, so a condition that already holds returns at once;
        // 500 rounds of 20 ms sleeps give the 10 s bound, not counting the time idle() itself
        // takes.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            // Runs the tasks posted to the paused main looper, where callbacks for the main thread
            // are delivered; the sleep gives background threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last check after the loop, so a condition that turns true during the final sleep still
        // passes.
        assertTrue("timed out", cond.getAsBoolean());
    }

    protected static boolean logged(String tag, String start) {
        return DeviceStart.logged(tag, start);
    }

    /** What reached Unity through UnitySendMessage, oldest first. */
    protected static List<String> unity() {
        List<String> sent = new ArrayList<>();
        // Each entry is the text UnityPlayer.UnitySendMessage logged, in the form "object.method
        // message".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) sent.add(item.msg);
        return sent;
    }

    /** The last CallNotify: {"code":…,"parms":{…},"pfnCallback":…}. */
    protected static JSONObject lastNotify() throws Exception {
        List<String> sent = unity();
        for (int i = sent.size() - 1; i >= 0; i--) {
            // 17 is the length of "TQSDK.CallNotify " with its trailing space, so only the JSON
            // after it is parsed; a tail that is not JSON throws JSONException, and with no
            // CallNotify at all the method gives null.
            if (sent.get(i).startsWith("TQSDK.CallNotify ")) return new JSONObject(sent.get(i).substring(17));
        }
        return null;
    }

    /** The outcome of one account call. */
    protected static class Result implements LoginReturnListener {
        public User user;
        public String code;
        public String message;
        /**
         * Set last in either callback and polled by call; only the fields of the callback that ran
         * are filled, and the others stay null.
         */
        boolean done;

        public void onReturnUser(User returnUser) {
            user = returnUser;
            done = true;
        }

        public void onFail(String retCode, String message) {
            code = retCode;
            this.message = message;
            done = true;
        }
    }

    protected static Result call(Consumer<LoginReturnListener> action) throws InterruptedException {
        Result r = new Result();
        // The action must pass r to an SDK call that eventually calls one of r's two methods;
        // otherwise await fails after about 10 s.
        action.accept(r);
        await(() -> r.done);
        return r;
    }

    /** Registers an account on the server and signs in with it; gives its user id. */
    protected String register(String account, String password) throws InterruptedException {
        // When the server refuses, user stays null and getUserId throws NullPointerException, so a
        // failed registration ends the test here.
        return call(l -> dalmelia.Register(account, password, l)).user.getUserId();
    }

    /** How many times AppsFlyer was given the event, once it has been given it at all. */
    protected static int appsFlyerSent(String event) throws InterruptedException {
        String line = "******* sendTrackingWithEvent: " + event;
        // Waits for the first matching line, then counts exact matches among the lines captured at
        // that moment, so a later sending is not counted.
        await(() -> logged("AppsFlyer_4.8.13", line));
        return (int) ShadowLog.getLogsForTag("AppsFlyer_4.8.13").stream().filter(i -> i.msg.equals(line)).count();
    }

    protected int id(String name) {
        return RHelper.getIdByName(game, "id", name);
    }
}
