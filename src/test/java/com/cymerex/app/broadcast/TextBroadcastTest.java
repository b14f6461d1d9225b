/*
 * Drives the text broadcast list and play screens through BroadcastTestCase helpers. Each test
 * checks what the screens show, which toast appears and what operation(1) holds after each tap.
 * The list test opens a row, reads the bean handed to the play screen, and posts a
 * StartPlayTextEvent so the adapter marks that row as playing. The play test goes through voice,
 * repeat count, play, pause, resume, volume and stop in a fixed order, because each step's
 * expected status depends on the one before it.
 */
package com.cymerex.app.broadcast;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cymerex.app.R;
import com.cymerex.app.event.StartPlayTextEvent;
import com.cymerex.app.mvp.model.TextInfo.ChildListBean.TextSourceListBean;
import com.cymerex.app.ui.activity.broadcast.text.TextPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.TextPlayListAdapter;
import com.cymerex.app.ui.fragment.broadcast.text.TextListFragment;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TextBroadcastTest extends BroadcastTestCase {

    @Test
    public void listShowsTextsMarksThePlayingOneAndOpensItsPlayScreen() {
        TextListFragment fragment = new TextListFragment();
        FragmentActivity host = host(fragment);
        RecyclerView rv = fragment.requireView().findViewById(R.id.recycler_view);
        // The adapter fills later than the fragment is attached, so the count is polled, and all
        // three rows must exist before a row can be clicked.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 3));
        // Row index 1 is used again for the play flag below, so both checks refer to the same
        // text.
        clickRow(fragment.requireView(), 1, R.id.layout_item);
        TextSourceListBean opened = shadowOf(host).getNextStartedActivity().getParcelableExtra("extra_data");
        assertEquals("午休通知", opened.getTextName());
        // Posting the event stands for the play screen starting this text, and the adapter is then
        // expected to flag row 1, the opened text, as playing.
        EventBus.getDefault().post(new StartPlayTextEvent(opened));
        assertTrue(((TextPlayListAdapter) rv.getAdapter()).getData().get(1).isPlay());
    }

    @Test
    public void playPauseResumeVolumeAndStopFollowTheDevicesReplies() {
        Bundle extras = new Bundle();
        // The play screen reads its text from the extra_data parcelable, and seed is asked for the
        // texts record whose textSourceId is 3, typed as TextSourceListBean.
        extras.putParcelable("extra_data", seed("texts", "textSourceId", 3, TextSourceListBean.class));
        TextPlayActivity a = open(TextPlayActivity.class, extras);
        // The voice label is filled after the screen loads, so the default voice name is awaited
        // before the picker is opened.
        assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.tv_audio_person)).getText().toString().equals("小燕")));
        click(a, R.id.tv_audio_person);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView voices = d.findViewById(R.id.rv_dialog_choose);
        // The dialog's list binds later than the dialog shows, and clicking a holder that does not
        // exist yet would throw a NullPointerException.
        assertTrue(waitFor(() -> voices.findViewHolderForAdapterPosition(1) != null));
        voices.findViewHolderForAdapterPosition(1).itemView.performClick();
        d.findViewById(R.id.tv_dialog_confirm).performClick();
        // The picker in the next dialog is set to 3 and confirmed, and that 3 reappears as playNum
        // in the operation check further down.
        click(a, R.id.layout_play_num);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_play_num)).setValue(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        // With no device chosen, play is refused with a toast and no operation is created.
        click(a, R.id.iv_play);
        assertEquals(a.getString(R.string.str_please_select_a_broadcast_terminal), toast());
        click(a, R.id.iv_close); // stopping while stopped sends nothing
        assertNull(operation(1));
        chooseDevice(a);
        click(a, R.id.iv_play);
        assertTrue(waitStatus(1, "play"));
        assertEquals("消防演练", operation(1).get("sourceName").getAsString());
        // Voice and count are joined into one string, so one assertion covers both the voice
        // picked at index 1 and the count of 3.
        assertEquals("xiaoyu 3", operation(1).get("voice").getAsString() + " " + operation(1).get("playNum"));
        assertTrue(waitFor(() -> a.getString(R.string.str_start_play).equals(toast())));
        // The same iv_play button toggles: this second tap pauses and the next one resumes.
        click(a, R.id.iv_play);
        assertTrue(waitStatus(1, "pause"));
        assertTrue(waitFor(() -> a.getString(R.string.str_paused).equals(toast())));
        click(a, R.id.iv_play);
        assertTrue(waitStatus(1, "play"));
        assertTrue(waitFor(() -> a.getString(R.string.str_start_play).equals(toast())));
        IndicatorSeekBar volume = a.findViewById(R.id.seek_bar_volume);
        volume.setProgress(30);
        // The stop-tracking callback is called by hand because no touch happens in the test, and
        // the volume of 30 is expected in the operation only after it.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertTrue(waitFor(() -> operation(1).get("volume").getAsInt() == 30));
        click(a, R.id.iv_close);
        // Stop removes the operation entirely, so the null record and the stop toast are awaited
        // together.
        assertTrue(waitFor(() -> operation(1) == null && a.getString(R.string.str_stop_play).equals(toast())));
    }

    @Test
    public void playWithoutATextIsRefused() {
        // With no extras there is no text, so once a device is chosen the refusal can only come
        // from the missing text and not from the device check.
        TextPlayActivity a = open(TextPlayActivity.class, null);
        chooseDevice(a);
        click(a, R.id.iv_play);
        assertEquals(a.getString(R.string.str_no_text_selected), toast());
    }
}
