/*
 * Tests music playing. The group list previews tracks on the phone and starts a group's play
 * screen, and previews can seek within a track. The play screen steps through its list, changes
 * play mode and duration, allows reordering only when stopped, and tells tracks apart by their
 * whole id. After device D0001 is chosen, every play, pause and stop is checked against the
 * store's operation of source type 2.
 */
package com.cymerex.app.broadcast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.MusicInfo;
import com.cymerex.app.mvp.model.MusicInfo.ChildListBean.SysSourceListBean;
import com.cymerex.app.ui.activity.broadcast.music.MusicPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.MusicListAdapter;
import com.cymerex.app.ui.fragment.broadcast.music.MusicListFragment;
import com.cymerex.app.ui.fragment.broadcast.music.PlayMusicListFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicBroadcastTest extends BroadcastTestCase {

    @Test
    public void groupsOpenTheirMusicForPreviewAndPlayingAGroupOpensThePlayScreen() {
        MusicListFragment fragment = new MusicListFragment();
        FragmentActivity host = host(fragment);
        RecyclerView rv = fragment.requireView().findViewById(R.id.recycler_view);
        // The server store holds two music groups.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        // Play on a group row opens MusicPlayActivity with that group's tracks and sets the static
        // isPlay flag.
        clickRow(rv, 1, R.id.iv_play);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<SysSourceListBean> list = started.getParcelableArrayListExtra("extra_data_play_list");
        assertEquals("铃声三", list.get(2).getSysSourceName());
        assertTrue(MusicListFragment.isPlay);
        // After a group row is tapped, the RecyclerView's adapter is a MusicListAdapter holding
        // that group's tracks.
        clickRow(rv, 0, R.id.layout_item);
        MusicListAdapter music = (MusicListAdapter) rv.getAdapter();
        clickRow(rv, 1, R.id.exo_play);
        // The tapped track is both the adapter's playing track and marked as playing in its data.
        assertTrue(music.isPlaying() && music.getData().get(1).getPlayStatus());
        SimpleExoPlayer player = ReflectionHelpers.getField(music, "player");
        assertTrue(player.getPlayWhenReady());
        assertEquals(music.getData().get(1).getUrl(), player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void previewRowsFastForwardAndRewindAsRecordingsDo() {
        MusicListFragment fragment = new MusicListFragment();
        host(fragment);
        RecyclerView rv = fragment.requireView().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        clickRow(rv, 0, R.id.layout_item);
        // Before anything plays, fast-forward is refused with a toast.
        clickRow(rv, 0, R.id.iv_play_next);
        assertEquals(fragment.getString(R.string.str_the_current_file_does_not_support_fast_forward), toast());
        clickRow(rv, 0, R.id.exo_play);
        SimpleExoPlayer player = ReflectionHelpers.getField(rv.getAdapter(), "player");
        // Seeking is tried only once the player reports the track as seekable.
        assertTrue(waitFor(player::isCurrentWindowSeekable));
        clickRow(rv, 0, R.id.iv_play_next);
        assertEquals(Store.TONE_MS, player.getCurrentPosition(), 100); // the end of the 2 s track, as the player reports it
        // Rewind returns to the start, again within 100 ms.
        clickRow(rv, 0, R.id.iv_play_back);
        assertEquals(0, player.getCurrentPosition(), 100);
    }

    @Test
    public void aTrackIsNotTakenForAnotherWhoseIdStartsTheSame() {
        // Group 1 is edited in place in the shared store. The added track's id 1 is the leading
        // digit of the group's own ids, which the last test shows as 11, 12 and 13.
        JsonArray tracks = server.store.find("musicGroups", "sysSourceGroupId", 1).getAsJsonArray("sysSourceList");
        JsonObject first = new JsonObject();
        first.addProperty("sysSourceId", 1);
        first.addProperty("sysSourceName", "序曲");
        tracks.add(first);
        try {
            // The group is seeded after the addition, so index 3 is the new track and index 1 is
            // the group's second track.
            List<SysSourceListBean> seeded = seed("musicGroups", "sysSourceGroupId", 1, MusicInfo.ChildListBean.class).getSysSourceList();
            Bundle extras = new Bundle();
            // The play list holds the new track first and then the second track, so each name
            // shown must come from its own id.
            extras.putParcelableArrayList("extra_data_play_list", new ArrayList<>(Arrays.asList(seeded.get(3), seeded.get(1))));
            MusicPlayActivity a = open(MusicPlayActivity.class, extras);
            TextView name = a.findViewById(R.id.tv_music_name);
            chooseDevice(a);
            click(a, R.id.iv_play);
            assertTrue(waitFor(() -> name.getText().toString().equals("序曲")));
            click(a, R.id.iv_play_next);
            assertTrue(waitFor(() -> name.getText().toString().equals("午后")));
            click(a, R.id.iv_close);
            assertTrue(waitFor(() -> operation(2) == null));
        } finally {
            // The store is shared by the whole class, so the added track is removed even when an
            // assertion fails.
            tracks.remove(first);
        }
    }

    @Test
    public void playStepsThroughTheListChangesModeAndStops() {
        Bundle extras = new Bundle();
        // The group's three tracks, in the store's order.
        extras.putParcelableArrayList("extra_data_play_list", new ArrayList<>(seed("musicGroups", "sysSourceGroupId", 1, MusicInfo.ChildListBean.class).getSysSourceList()));
        MusicPlayActivity a = open(MusicPlayActivity.class, extras);
        TextView name = a.findViewById(R.id.tv_music_name);
        chooseDevice(a);
        click(a, R.id.iv_play);
        // Play starts at the first track.
        assertTrue(waitFor(() -> name.getText().toString().equals("晨曲")));
        click(a, R.id.iv_play_last);
        // Previous at the first track and next at the last are refused with toasts, without
        // moving.
        assertEquals(a.getString(R.string.str_already_the_first), toast());
        click(a, R.id.iv_play_next);
        assertTrue(waitFor(() -> name.getText().toString().equals("午后")));
        click(a, R.id.iv_play_next);
        assertTrue(waitFor(() -> name.getText().toString().equals("夜曲")));
        click(a, R.id.iv_play_next);
        assertEquals(a.getString(R.string.str_already_the_last_one), toast());
        click(a, R.id.iv_play_type);
        // Accepting the mode dialog as it opens sets play mode 2 and duration 2 on the operation.
        AlertDialog duration = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> operation(2).get("playMode").getAsInt() == 2 && operation(2).get("duration").getAsInt() == 2));
        click(a, R.id.iv_play_list);
        // The play list opens as a fragment tagged soundList.
        PlayMusicListFragment dialog = (PlayMusicListFragment) a.getSupportFragmentManager().findFragmentByTag("soundList");
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        DragAndSwipeCallback drag = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getDraggableModule().getItemTouchHelperCallback();
        assertFalse(drag.isLongPressDragEnabled()); // no reordering while playing
        clickRow(dialog.requireView(), 0, R.id.layout_item);
        // Tapping row 0 jumps back to the first track and moves the list's play position to 0.
        assertTrue(waitFor(() -> name.getText().toString().equals("晨曲") && dialog.playPosition == 0));
        click(a, R.id.iv_play);
        // A second press of play pauses.
        assertTrue(waitStatus(2, "pause"));
        click(a, R.id.iv_close);
        assertTrue(waitFor(() -> operation(2) == null && a.getString(R.string.str_stop_play).equals(toast())));
        // Dragging is enabled again once playing has stopped.
        assertTrue(drag.isLongPressDragEnabled());
        // Moves row 0 to position 1, so ids 11, 12, 13 become 12, 11, 13, which the next play
        // sends as sourceIds.
        drag.onMoved(list, list.findViewHolderForAdapterPosition(0), 0, list.findViewHolderForAdapterPosition(1), 1, 0, 0);
        click(a, R.id.iv_play);
        assertTrue(waitFor(() -> operation(2) != null && operation(2).get("sourceIds").toString().equals("[12,11,13]")));
        click(a, R.id.iv_close);
    }
}
