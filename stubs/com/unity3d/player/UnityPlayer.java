// Stand-in for Unity's UnityPlayer: there is no engine to receive messages, so each message that
// the shell sends to a game object is logged under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
