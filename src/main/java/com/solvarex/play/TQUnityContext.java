/*
 * Runs as the game's activity and publishes the latest created instance through a static getter.
 * It passes each lifecycle and result callback to the SDK object, after the framework's own
 * handling in every case but back. It reports to the engine object "TQSDK" by UnitySendMessage:
 * call results go to CallNotify as a JSON string, and events go to EvtNotify as the raw string.
 */
package com.solvarex.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvarex.sdk.GetTargetGid;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's activity: forwards each Activity Method to the SDK that TQApplication made, and hands
 * the SDK's results to the game engine.
 */
public class TQUnityContext extends Activity {

    private static final String GAME_OBJECT = "TQSDK";
    /**
     * Set in onCreate, so it holds the most recently created activity and stays null until the
     * first onCreate.
     */
    private static TQUnityContext instance;

    public static TQUnityContext getInstance() {
        return instance;
    }

    public TQApplication getTQApplication() {
        return (TQApplication) getApplication();
    }

    /**
     * Asked of the application on each call rather than cached in a field.
     */
    private TQSDKInterface getSdk() {
        return getTQApplication().getSdk();
    }

    /** Result of a call: the code, the parms map and the game's callback handle. */
    public void CallNotify(int code, HashMap<String, String> parms, int pfnCallback) {
        // Builds, for example, {"code":0,"parms":{"strLoginUID":"u1"},"pfnCallback":7}, which is
        // the shape the tests read back. A JSONException is printed and no message goes out.
        try {
            JSONObject message = new JSONObject();
            message.put("code", code);
            message.put("parms", new JSONObject(parms));
            message.put("pfnCallback", pfnCallback);
            UnityPlayer.UnitySendMessage(GAME_OBJECT, "CallNotify", message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void EvtNotify(String event) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "EvtNotify", event);
    }

    public String getDeviceId(Context context) {
        return GetTargetGid.getImei(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the SDK's onCreate, so SDK code that calls getInstance during its own
        // setup finds this activity.
        instance = this;
        getSdk().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSdk().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getSdk().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSdk().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSdk().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSdk().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSdk().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getSdk().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSdk().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run here; the SDK's handler
        // alone decides what back does.
        getSdk().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getSdk().onConfigurationChanged(newConfig);
    }
}
