/*
 * Picks the TQSDKInterface implementation; every call returns a new SdkTianYu.
 */
package com.solvarex.play;

import com.solvarex.sdk.SdkTianYu;

public class TQSDKFactory {

    public static TQSDKInterface CreateSdk() {
        return new SdkTianYu();
    }
}
