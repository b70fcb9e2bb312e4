/*
 * Application subclass that initializes DalmeliaSDK at process start, creates the channel SDK
 * through TQSDKFactory, calls super.onCreate, then runs the SDK's initApp; getSdk returns that
 * instance.
 */
package com.solvarex.play;

import android.app.Application;
import android.util.Log;

import com.dalmelia.sdk.DalmeliaSDK;

public class TQApplication extends Application {

    private TQSDKInterface _sdk;

    @Override
    public void onCreate() {
        Log.i("TQSDK", "$ tqapplication started ");
        DalmeliaSDK.ApplicationOnCreate(this);
        _sdk = TQSDKFactory.CreateSdk();
        super.onCreate();
        Log.i("TQSDK", "$ tqapplication call init App");
        _sdk.initApp(this);
    }


    public TQSDKInterface getSdk() {
        return _sdk;
    }
}
