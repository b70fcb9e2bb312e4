/*
 * Network and device-info helpers for the SDK layer. getChannelOP signs its request with an MD5
 * digest from the nested MD5 class, posts it on a worker thread with retries, and passes the reply
 * body or a fixed fallback string to a GetChannelOpListener, while the static _bIsGetOP flag lets
 * only one such request run at a time. reportSdkStart collects device details through the small
 * getters below and posts them once, only logging the outcome. Both requests are form-encoded
 * POSTs made with the Apache HttpClient API.
 */
package com.solvarex.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solvarex.play.TQUnityContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetTargetGid {
    /**
     * Set when getChannelOP accepts a request and cleared only when its worker thread ends, so a
     * call made in between returns at once and its listener is never called.
     */
    static boolean _bIsGetOP = false;

    public static class MD5 {

        /**
         * Maps a 4-bit value from 0 to 15 to its lowercase hex digit.
         */
        private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        public static final String getMD5(String s) {
            return getHash(s);
        }

        //生成32位长度的十六进制摘要字符串，失败时原样返回
        public static String getHash(String s) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance("MD5");
                // String.getBytes uses the platform default charset, which is UTF-8 on Android, so
                // non-ASCII text is hashed as its UTF-8 bytes.
                mDigest.update(s.getBytes());
                byte d[] = mDigest.digest();
                s = toHexString(d);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return s;
        }

        //字节数组转小写十六进制字符串
        public static String toHexString(byte b[]) {
            StringBuilder sb = new StringBuilder(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                // Masking before the unsigned shift drops the sign extension of negative bytes:
                // byte 0xAB is int -85, (-85 & 0xf0) >>> 4 is 10, giving 'a', and -85 & 0xf is 11,
                // giving 'b', so the pair is "ab".
                sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[b[i] & 0xf]);
            }
            return sb.toString();
        }
    }

    /**
     * Called once per accepted request, on the worker thread rather than the main thread.
     */
    public interface GetChannelOpListener{
        public void onPrePayFinish(String strChannelOP);
    }

    /**
     * Returns at once; the result arrives only through listener, and gid, type and channelId go
     * unchanged into both the signed text and the form body.
     */
    public static void getChannelOP(
            String gid,
            String type,
            String channelId,
            GetChannelOpListener listener
            ){

        if(_bIsGetOP){
            return;
        }

        _bIsGetOP = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = SdkConfig.SDKloginServer + "/game/getTargetGid.xl";
                String appkey = "YOUR_APP_KEY";
                // Unix time in whole seconds; the same value is signed and sent as ts.
                String ts = String.valueOf(System.currentTimeMillis()/1000);
                //如果有渠道唯一标识需要加入渠道，如果没有就不要加了
                String signSrc = "POST&%2Fgame%2FgetTargetGid.xl&channelId="+channelId+"&gid="+gid+"&ts="+ts+"&type="+type + "&"+appkey;
                // The signed text is the method, the percent-encoded path, the four parameters in
                // alphabetical order joined by &, then & and the app key; for channelId=7,
                // gid=1882, ts=100, type=1 it reads
                // POST&%2Fgame%2FgetTargetGid.xl&channelId=7&gid=1882&ts=100&type=1& followed by
                // the key.
                String sig = MD5.getMD5(signSrc);
                Log.d("TQSDK","~~getChannelOP~~sig ="+sig);
                HttpPost httpRequest = new HttpPost(url);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("gid", gid));
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("channelId", channelId));
                params.add(new BasicNameValuePair("ts", ts));
                // sig is added after signing, so it is not part of the signed text, and the app
                // key is used only inside the digest and never sent.
                params.add(new BasicNameValuePair("sig", sig));	//参数数据接前面步骤所得的值

                // Counts failed attempts; there is no pause between attempts.
                int time  = 0;
                while(true){
                    try{
                        // Entity and client are rebuilt on every attempt, but each attempt sends
                        // the same ts and sig.
                        HttpEntity httpentity = new UrlEncodedFormEntity(params,"UTF-8");
                        httpRequest.setEntity(httpentity);

                        HttpClient httpClient = new DefaultHttpClient();

                        // Apache connect timeout in milliseconds, 8.5 seconds; it limits only
                        // setting up the connection, not the wait for the reply.
                        httpClient.getParams().setParameter(
                                "http.connection.timeout", 8500);

                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        Log.d("TQSDK","==="+httpResponse.getStatusLine().getStatusCode());
                        if (httpResponse.getStatusLine().getStatusCode() == 200) { // 200表示成功响应
                            String result = EntityUtils.toString(httpResponse.getEntity());
                            Log.d("TQSDK","result="+result);
                            // The listener gets the body before the null check, and since this
                            // call is inside the try, an exception thrown by the listener counts
                            // as a failed attempt and leads to another request.
                            listener.onPrePayFinish(result);
                            if(result != null){
                                break;
                            }
                        } else {
                            // A non-200 status becomes an exception so it takes the same retry
                            // path as I/O errors.
                            throw new IllegalStateException("status=" + httpResponse.getStatusLine().getStatusCode());
                        }
                    }catch (Exception e) {
                        time += 1;
                        Log.d("TQSDK","~~getoptime="+e.toString()+",time="+time);
                        // The counter reaches 4 on the fourth failure, so after four failed
                        // attempts the listener gets the fixed fallback string and the loop ends.
                        if(time > 3){
                            listener.onPrePayFinish("3|0|0");
                            break;
                        }
                    }
                }

                // Clearing the flag only after the loop is what lets the next getChannelOP call
                // through.
                _bIsGetOP = false;
            }
        }).start();

    }

    /**
     * Posts one report of device details on a worker thread and returns at once; the reply is only
     * logged.
     */
    public static void reportSdkStart(final Context context){

        new Thread(new Runnable() {
            @Override
            public void run() {
                String gid = SdkConfig.gameOP;
                String url = SdkConfig.SDKrechargeServer + "/sdk.xl";
                String time = String.valueOf(System.currentTimeMillis()/1000);
                String imei = TQUnityContext.getInstance().getDeviceId(context);
                String mac = GetMacAddress(context);
                String ver = getModelVersion();
                String wifi = getCurrentNetType(context);
                String packageName = getPackageName(context);
                String status = "1";
                Log.i("TQSDK", "reportSdkStart imei=" + imei
                        + ",mac=" + mac
                        + ",ver=" + ver
                        + ",wifi=" + wifi
                        + ",package=" + packageName);
                HttpPost httpRequest = new HttpPost(url);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("gid", gid));
                params.add(new BasicNameValuePair("imei", imei));
                params.add(new BasicNameValuePair("mac", mac));
                params.add(new BasicNameValuePair("ver", ver));
                params.add(new BasicNameValuePair("wifi", wifi));
                params.add(new BasicNameValuePair("time", time));
                params.add(new BasicNameValuePair("status", status));
                params.add(new BasicNameValuePair("package", packageName));
                try {
                    HttpEntity httpentity = new UrlEncodedFormEntity(params,"UTF-8");
                    httpRequest.setEntity(httpentity);

                    HttpClient httpClient = new DefaultHttpClient();

                    //设置连接超时的毫秒 参数值为触发超时异常的阀值秒单位为毫秒故 1000 专位为 1秒
                    //必须初始化连接前设置
                    httpClient.getParams().setParameter("http.connection.timeout", 6000);

                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    Log.i("TQSDK", "reportSdkStart=" + httpResponse.getStatusLine().getStatusCode());
                    if (httpResponse.getStatusLine().getStatusCode() == 200) { // 200表示成功响应
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        Log.i("TQSDK", "reportSdkStart result=" + result);
                    }

                } catch (Exception e) {
                    // Any failure, whether building the body, connecting or reading, is only
                    // logged and the report is not retried.
                    Log.i("TQSDK", "reportSdkStart network is faild");
                }
            }
        }).start();
    }

    protected static String getPackageName(Context context) {
        return context.getPackageName();
    }

    //读取 manifest 中 meta-data "tq_game_channdid" 的整数值
    public static String GetMetaData(Context context){
        // Stays 0 when the package lookup fails or the key is absent, since Bundle.getInt defaults
        // to 0, so the result is then "0".
        int tq_game_channdid = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            tq_game_channdid = appInfo.metaData.getInt("tq_game_channdid");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return String.valueOf(tq_game_channdid);
    }

    /**
     * Entries are sorted by key through TreeMap, so keys compare case-sensitively with uppercase
     * before lowercase; sign, signType and null values are skipped, the rest are joined as
     * key=value with no separator and signKey is appended, e.g. {b=2, a=1, sign=x} with key K
     * gives a=1b=2K before hashing.
     */
    public static String sign(Map<String, String> reqMap, String signKey){
        Map<String, String> signMap = new TreeMap<String, String>(reqMap);
        StringBuilder stringBuilder = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            if(!"sign".equals(entry.getKey()) && !"signType".equals(entry.getKey()) && null != entry.getValue()){
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        stringBuilder.append(signKey);
        // Every & is removed after joining, including any inside a value or signKey, so a value
        // x&y is signed as xy.
        String signSrc = stringBuilder.toString().replaceAll("&", "");

        return MD5.getMD5(signSrc).toLowerCase();
    }

    /**
     * Nothing here catches a failure from TelephonyManager, so any exception reaches the caller.
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String GetMacAddress(Context context) {
        // A single space is returned when the lookup throws, for example when the Wi-Fi service is
        // unavailable.
        String macAddress = " ";
        try{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        }catch(Exception e){
            Log.i("TQSDK", "macAddress is error");
        }
        return macAddress;
    }

    public static String getModelVersion() {
        // Spaces in the model name become underscores, so "Model X 1" becomes "Model_X_1".
        return Build.MODEL.replace(" ", "_");
    }

    public static String getCurrentNetType(Context context) {
        // Gives the text "null" when no network is active, "wifi", or a generation label for
        // mobile; any other network type, and any mobile subtype not listed below such as HSPA,
        // leaves the empty string.
        String typeName = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            typeName = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            typeName = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                typeName = "2g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                typeName = "3g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {// LTE是3g到4g的过渡，是3.9G的全球标准
                typeName = "4g";
            }
        }
        return typeName;
    }
}
