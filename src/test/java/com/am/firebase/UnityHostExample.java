package com.am.firebase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * Plays Unity's part: launches MainActivity as the launcher would, then makes the calls that a game's
 * C# script makes. Prints the plug-in's log and each message that the GameObject "Board" receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Prints the log, including the "Unity" lines that UnityPlayer writes for Board, while the
        // test runs.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();

        MyRealtimeDatabase database = new MyRealtimeDatabase("Board");
        database.AttachToEvents("players");
        String key = database.Push("players");
        database.Insert("players/" + key, Map.of("name", "Ann", "score", 10));
        database.Insert("players/bob", Map.of("name", "Bob", "score", 7));
        database.Insert("players/" + key + "/score", 25);
        database.Remove("players/bob");
        database.DetachFromEvents();
        // Written after detaching, so Board gets no message for it.
        database.Insert("players/carl", Map.of("name", "Carl", "score", 1));
    }
}
