/*
 * Tests MyRealtimeDatabase under Robolectric against the in-memory Firebase database. Each test
 * launches MainActivity so that its static firebaseApp is set, then builds a handle for the
 * GameObject "Board". It then checks either the events that a Recorder listener collects or the
 * Unity messages logged under the tag "Unity". FirebaseDatabase keeps one database per FirebaseApp
 * object, so each launch starts from an empty tree.
 */
package com.am.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyRealtimeDatabaseTest {
    /**
     * getReferenceFromUrl compares only the host with the app's database URL and keeps the path,
     * so this must share the host of the firebase_database_url resource.
     */
    private static final String URL = "https://my-game.firebaseio.com";
    private MyRealtimeDatabase root;

    /** Writes what reaches it as "event key=value". */
    private static class Recorder implements MainActivity.ChildEventListener {
        /**
         * Map values arrive as TreeMaps, so they print with sorted keys, as in "1={name=a,
         * score=3}".
         */
        final List<String> events = new ArrayList<>();
        public void onChildAdded(DataSnapshot s, String previous) { events.add("added " + s.getKey() + "=" + s.getValue()); }
        public void onChildChanged(DataSnapshot s, String previous) { events.add("changed " + s.getKey() + "=" + s.getValue()); }
        public void onChildRemoved(DataSnapshot s) { events.add("removed " + s.getKey() + "=" + s.getValue()); }
        public void onChildMoved(DataSnapshot s, String previous) { events.add("moved " + s.getKey()); }
        public void onCancelled(DatabaseError error) { events.add("cancelled"); }
    }

    @Before
    public void launch() {
        // Clearing this lets the first test prove that onCreate sets it. FirebaseApp has no
        // equals, so the new app gets a fresh, empty database.
        MainActivity.firebaseApp = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        root = new MyRealtimeDatabase("Board");
    }

    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Registering replays the node's existing children as "added" events, reported from an empty
     * map to the current tree.
     */
    private Recorder listen(String path) {
        Recorder recorder = new Recorder();
        root.AddChildEventListener(path, recorder);
        return recorder;
    }

    @Test
    public void launchSetsTheAppFromItsDatabaseUrlSetting() {
        assertNotNull(MainActivity.firebaseApp);
        new MyRealtimeDatabase("Board", URL + "/boards");
        assertThrows(IllegalArgumentException.class, () -> new MyRealtimeDatabase("Board", "https://other.firebaseio.com/boards"));
    }

    @Test
    public void rootHandlesShareTheAppDatabase() {
        new MyRealtimeDatabase("Other").Insert("boards/1", "a");
        // The write comes before the listener exists, yet it is still heard through that replay.
        assertEquals(List.of("added 1=a"), listen("boards").events);
    }

    @Test
    public void urlHandlePathsAreRelativeToItsNode() {
        new MyRealtimeDatabase("Board", URL + "/boards/1").Insert("cells/2", "x");
        // The write lands at boards/1/cells/2, so the listener on boards/1 sees one child, cells,
        // holding {2=x}.
        assertEquals(List.of("added cells={2=x}"), listen("boards/1").events);
    }

    @Test
    public void insertWritesValuesAndMapsAsChildren() {
        Recorder recorder = listen("boards");
        root.Insert("boards/1", Map.of("name", "a", "score", 3));
        root.Insert("boards/1/score", 4);
        // Repeating a write yields equal TreeMaps before and after, so report fires nothing.
        root.Insert("boards/1/score", 4);
        assertEquals(List.of("added 1={name=a, score=3}", "changed 1={name=a, score=4}"), recorder.events);
    }

    @Test
    public void pushGivesNewOrderedKeysAndWritesNothing() {
        String first = root.Push("boards");
        String second = root.Push("boards");
        assertNotEquals(first, second);
        // Keys are 16-digit hex of an increasing counter, so string order follows numeric order.
        assertTrue(second.compareTo(first) > 0);
        assertEquals(List.of(), listen("boards").events);
    }

    @Test
    public void removeDeletesTheNodeAndItsChildren() {
        root.Insert("boards/1", Map.of("name", "a"));
        root.Insert("boards/2", "b");
        Recorder board = listen("boards");
        Recorder cells = listen("boards/1");
        root.Remove("boards/1");
        assertEquals(List.of("added 1={name=a}", "added 2=b", "removed 1={name=a}"), board.events);
        // A listener below the removed node is also told, since at() now finds no children there.
        assertEquals(List.of("added name=a", "removed name=a"), cells.events);
    }

    @Test
    public void attachedEventsReachTheGameObjectUntilDetached() {
        // Detaching with nothing attached is expected to be harmless.
        root.DetachFromEvents();
        root.AttachToEvents("boards");
        root.Insert("boards/1", "a");
        root.Insert("boards/1", "b");
        root.Remove("boards/1");
        root.DetachFromEvents();
        root.Insert("boards/2", "c");
        // Messages carry only the value, so the removal shows the last value, b.
        assertEquals(List.of("Board.onChildAdded(a)", "Board.onChildChanged(b)", "Board.onChildRemoved(b)"), unity());
    }

    @Test
    public void attachingAgainSwitchesPaths() {
        root.AttachToEvents("old");
        root.AttachToEvents("new");
        root.Insert("old/1", "a");
        root.Insert("new/1", "b");
        assertEquals(List.of("Board.onChildAdded(b)"), unity());
    }

    @Test
    public void javaListenerHearsEventsUntilRemoved() {
        Recorder recorder = listen("boards");
        root.Insert("boards/1", "a");
        root.RemoveChildEventListener();
        root.Insert("boards/2", "b");
        assertEquals(List.of("added 1=a"), recorder.events);
    }

    @Test
    public void replacedListenerKeepsFiringAndOnlyTheCurrentOneIsRemoved() {
        Recorder first = listen("old");
        Recorder second = listen("new");
        root.RemoveChildEventListener();
        root.Insert("old/1", "a");
        root.Insert("new/1", "b");
        // The first listener stays registered, and the test expects only the latest one to be
        // removed.
        assertEquals(List.of("added 1=a"), first.events);
        assertEquals(List.of(), second.events);
    }
}
