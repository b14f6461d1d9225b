/*
 * Tests the broadcast hub screen. Its text and music tabs are fragments, tagged with their class's
 * simple name, that are switched by hiding and showing. The chosen tab survives recreation. On
 * back, the hub starts MainActivity and finishes, or keeps itself when an FM start event is
 * sticky, or refuses while RecordListFragment reports recording.
 */
package com.cymerex.app.broadcast;

import androidx.fragment.app.Fragment;

import com.cymerex.app.MainActivity;
import com.cymerex.app.R;
import com.cymerex.app.event.StartPlayFmEvent;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.fragment.broadcast.music.MusicListFragment;
import com.cymerex.app.ui.fragment.broadcast.record.RecordListFragment;
import com.cymerex.app.ui.fragment.broadcast.text.TextListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BroadcastHubTest extends BroadcastTestCase {

    private static Fragment tab(BroadcastActivity a, Class<?> cls) {
        // Returns null when no fragment was added under that tag.
        return a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    @Test
    public void tabsSwitchKeepingTheirListsAndBackClosesTheTaskWhenNothingPlays() {
        BroadcastActivity a = open(BroadcastActivity.class, null);
        Fragment text = tab(a, TextListFragment.class);
        assertFalse(text.isHidden());
        click(a, R.id.layout_tab_music);
        assertTrue(text.isHidden() && !tab(a, MusicListFragment.class).isHidden());
        click(a, R.id.layout_tab_text);
        // The same instance comes back, so switching tabs does not rebuild a tab.
        assertSame(text, tab(a, TextListFragment.class));
        assertTrue(!text.isHidden() && tab(a, MusicListFragment.class).isHidden());
        a.onBackPressed();
        // With nothing playing, back starts MainActivity and finishes the hub.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRecreatedHubKeepsOneFragmentEachAndItsTab() {
        ActivityController<BroadcastActivity> controller = Robolectric.buildActivity(BroadcastActivity.class).setup();
        click(controller.get(), R.id.layout_tab_music);
        BroadcastActivity a = controller.recreate().get();
        // Exactly two fragments after recreation means the restored ones were reused rather than
        // added again.
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        assertTrue(tab(a, TextListFragment.class).isHidden() && !tab(a, MusicListFragment.class).isHidden());
    }

    @Test
    public void whileRecordingBackIsRefused() {
        BroadcastActivity a = open(BroadcastActivity.class, null);
        // isRecord is a static flag, so it is reset in finally to keep later tests in the class
        // unaffected.
        RecordListFragment.isRecord = true;
        try {
            a.onBackPressed();
            assertEquals(a.getString(R.string.str_please_stop_recording_first), toast());
            // A refused back neither starts an activity nor finishes the hub.
            assertTrue(shadowOf(a).getNextStartedActivity() == null && !a.isFinishing());
        } finally {
            RecordListFragment.isRecord = false;
        }
    }

    @Test
    public void aHubOpenedAfterFmStartedKeepsTheTaskOnBack() {
        // The event is posted sticky before the hub opens, so it is delivered when the hub
        // registers.
        EventBus.getDefault().postSticky(new StartPlayFmEvent(null));
        BroadcastActivity a = open(BroadcastActivity.class, null);
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // MainActivity is still started, but unlike in the first test the hub is not finishing.
        assertFalse(a.isFinishing());
    }

}
