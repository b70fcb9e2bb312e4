/*
 * Calls GetTargetGid's static helpers inside the running game and checks them: channel lookups
 * that the server answers or refuses, the start-up report it posts, its request signing and MD5,
 * and the device details it reads from Robolectric's shadow services.
 */
package com.solvarex.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solvarex.sdk.GetTargetGid;
import com.solvarex.sdk.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

/** GetTargetGid against the stand-in's two addresses, and its signing and device helpers. */
public class GetTargetGidTest extends GameTestBase {

    /**
     * The answer arrives through a callback, which a lambda can only record in an array element;
     * await polls until it is set and fails after about 10 s if the callback never comes.
     */
    private static String channelOp() throws InterruptedException {
        String[] op = {null};
        GetTargetGid.getChannelOP("1882", "2", "google", s -> op[0] = s);
        await(() -> op[0] != null);
        return op[0];
    }

    @Test
    public void channelOpIsSignedAndAnsweredFromTheRequest() throws Exception {
        // The server answers "0|" plus the request's channelId and type only when the request's
        // sig equals the MD5 of the POST line, the sorted fields and the app key; a wrong
        // signature would give "2|0|0", so this also checks the signing.
        assertEquals("0|google|2", channelOp());
    }

    @Test
    public void channelOpGivesUpWhenTheServerRefuses() throws Exception {
        // A page the stand-in doesn't serve answers 404.
        SdkConfig.SDKloginServer = SdkConfig.SDKserver + "/missing?at=";
        // Only the path ending in /missing is routed, and anything appended after "at=" lands in
        // the query, so no route matches; "3|0|0" is what getChannelOP reports for that refusal.
        assertEquals("3|0|0", channelOp());
    }

    @Test
    public void reportSdkStartPostsTheDevice() throws Exception {
        // Set before the report, so the imei assertion shows the value is read from the
        // TelephonyManager.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        GetTargetGid.reportSdkStart(game);
        // The server files .xl posts under their last path segment and parses their bodies as form
        // fields, which is why the report is read back as JSON by name.
        await(() -> server.lastRequest("sdk.xl") != null);
        JSONObject report = server.lastRequest("sdk.xl");
        assertEquals("1882", report.getString("gid"));
        assertEquals("356938035643809", report.getString("imei"));
        assertEquals("com.jalnodor.bhqy", report.getString("package"));
        assertEquals("1", report.getString("status"));
    }

    @Test
    public void signSortsKeysSkipsSignFieldsAndDropsAmpersands() {
        Map<String, String> req = new HashMap<>();
        req.put("b", "2");
        req.put("a", "1&3");
        req.put("sign", "x");
        req.put("signType", "MD5");
        req.put("c", null);
        // Trace: the keys sort as a, b, c, sign, signType; c is null and both sign fields are
        // skipped, "1&3" loses its ampersand, the pairs join with no separator and the key is
        // appended, giving "a=13b=2key".
        assertEquals(GetTargetGid.MD5.getMD5("a=13b=2key"), GetTargetGid.sign(req, "key"));
        // The well-known MD5 of "abc", which pins getMD5 to 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GetTargetGid.MD5.getMD5("abc"));
    }

    @Test
    public void metaDataAndNetworkTypeComeFromTheDevice() {
        assertEquals("1001", GetTargetGid.GetMetaData(game));
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", GetTargetGid.getCurrentNetType(game));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", GetTargetGid.getCurrentNetType(game));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the helper gives the string "null", not a Java null.
        assertEquals("null", GetTargetGid.getCurrentNetType(game));
    }
}
