/*
 * Tests the FM channel list and the FM play screen. The list plays a channel on the phone through
 * the fragment's player and opens a channel's play screen. It also marks as playing the channel
 * named by a sticky StartPlayFmEvent. The play screen refuses to play until a device is chosen,
 * then starts and stops an FM operation on the server and swaps the sticky start event for a
 * sticky stop event.
 */
package com.cymerex.app.broadcast;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.event.StartPlayFmEvent;
import com.cymerex.app.event.StopPlayFmEvent;
import com.cymerex.app.mvp.model.FmInfo.ChildListBean.FmSourceListBean;
import com.cymerex.app.ui.activity.broadcast.fm.FmPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.FmListAdapter;
import com.cymerex.app.ui.fragment.broadcast.fm.FmListFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FmBroadcastTest extends BroadcastTestCase {

    @Test
    public void channelsListenOnThePhoneMarkTheBroadcastOneAndOpenItsPlayScreen() {
        FmListFragment fragment = new FmListFragment();
        FragmentActivity host = host(fragment);
        RecyclerView rv = fragment.requireView().findViewById(R.id.recycler_view);
        // The server's FM data yields two channels.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        FmListAdapter adapter = (FmListAdapter) rv.getAdapter();
        clickRow(rv, 1, R.id.iv_fm_listen);
        // The player is a private field, so it is read by reflection.
        SimpleExoPlayer player = ReflectionHelpers.getField(fragment, "player");
        assertTrue(adapter.getData().get(1).isListen() && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_IDLE);
        // The player is loaded with the URL of the row being listened to.
        assertEquals(adapter.getData().get(1).getUrl(), player.getCurrentMediaItem().playbackProperties.uri.toString());
        clickRow(rv, 1, R.id.iv_fm_listen);
        assertFalse(adapter.getData().get(1).isListen());
        // A second tap on listen returns the player to idle with no error.
        assertTrue(player.getPlaybackState() == Player.STATE_IDLE && player.getPlayerError() == null);
        clickRow(rv, 0, R.id.layout_item);
        FmSourceListBean opened = (FmSourceListBean) shadowOf(host).getNextStartedActivity().getSerializableExtra("extra_data");
        assertEquals("新闻广播", opened.getFmSourceName());
        // Posting the opened channel as a sticky start event marks row 0 as playing.
        EventBus.getDefault().postSticky(new StartPlayFmEvent(opened));
        assertTrue(adapter.getData().get(0).isPlay());
    }

    @Test
    public void playAndStopFollowTheDevicesAndStaySticky() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_data", seed("fms", "fmSourceId", 2, FmSourceListBean.class));
        FmPlayActivity a = open(FmPlayActivity.class, extras);
        click(a, R.id.iv_play);
        assertEquals(a.getString(R.string.str_please_select_a_broadcast_terminal), toast());
        chooseDevice(a);
        click(a, R.id.iv_play);
        // Source type 4 is FM.
        assertTrue(waitStatus(4, "play"));
        assertTrue(waitFor(() -> EventBus.getDefault().getStickyEvent(StartPlayFmEvent.class) != null));
        click(a, R.id.iv_play);
        assertTrue(waitFor(() -> operation(4) == null && EventBus.getDefault().getStickyEvent(StopPlayFmEvent.class) != null));
        // The start event is cleared once the stop event is sticky.
        assertNull(EventBus.getDefault().getStickyEvent(StartPlayFmEvent.class));
        assertEquals(a.getString(R.string.str_stop_play), toast());
    }
}
