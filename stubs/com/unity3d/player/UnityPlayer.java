// Stands in for Unity's player: the engine isn't available here. Messages for GameObjects are
// written to the log under the tag "Unity" instead of reaching a scene.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
