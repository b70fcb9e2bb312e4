package com.solvarex.play;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.Log;

import com.dalmelia.sdk.DalmeliaSDK;
import com.solvarex.sdk.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import standin.StandInServer;

/**
 * The program's start on this machine: Robolectric is the device. Android has made TQApplication;
 * this points SdkConfig's servers at the stand-in server, grants what the manifest declares, and
 * starts the game's activity TQUnityContext, whose onCreate inits the SDK against the server.
 * Run it with the README's start command; the SDK's log goes to the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart {

    /** The host's part: the stand-in server started and SdkConfig pointed at it, the manifest's permissions granted. */
    static StandInServer startHost(int port) throws IOException {
        StandInServer server = new StandInServer(SdkConfig.SDKclient_id, SdkConfig.SDKkey, "YOUR_APP_KEY");
        String url = server.start(port);
        SdkConfig.SDKserver = url;
        SdkConfig.SDKloginServer = url;
        SdkConfig.SDKrechargeServer = url;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    @Test
    public void start() throws Exception {
        StandInServer server = startHost(Integer.getInteger("port", 0));
        String url = SdkConfig.SDKserver;

        ActivityController<TQUnityContext> game = Robolectric.buildActivity(TQUnityContext.class).setup();
        for (int i = 0; i < 200 && !logged("TQSDK", "~~~OnInit"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Log.i("TQSDK", "SDK connected to " + url + ": " + DalmeliaSDK.getInstance().isConnect());
        game.pause().stop().destroy();
        server.stop();
    }

    /** Whether a line that starts with start was logged under tag. */
    static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }
}
