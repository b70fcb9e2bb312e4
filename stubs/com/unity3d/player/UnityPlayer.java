/*
 * Stand-in for the Unity engine, which is not rebuilt here: the one call the game's activity makes
 * into it. It logs what it is sent under the tag "Unity" instead of delivering it to a game script.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
