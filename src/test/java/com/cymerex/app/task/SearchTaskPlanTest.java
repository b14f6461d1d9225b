/*
 * Tests SearchTaskPlanActivity, which searches plans and tasks in one list and keeps a search
 * history. Each test logs in as admin and starts a fresh screen; the private search helper empties
 * the field, submits text through the shared search helper and waits for an exact number of
 * results. The tests cover match highlighting, refusals on other users' rows, start, delete,
 * update and copy on own rows, and the history's order, uniqueness, cap of 20, reload from storage
 * and clearing after confirmation.
 */
package com.cymerex.app.task;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.ui.activity.task.PlanDetailsActivity;
import com.cymerex.app.ui.activity.task.SearchTaskPlanActivity;
import com.cymerex.app.ui.activity.task.TaskDetailsActivity;
import com.cymerex.app.ui.adapter.task.SearchHistoryAdapter;
import com.cymerex.app.utils.LocalData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTaskPlanTest extends ServerTestCase {
    private SearchTaskPlanActivity activity;
    private RecyclerView rv;

    @Before
    public void open() {
        login("admin");
        activity = Robolectric.buildActivity(SearchTaskPlanActivity.class).setup().get();
        rv = activity.findViewById(R.id.rv);
    }

    private List<String> history() {
        return ((SearchHistoryAdapter) ((RecyclerView) activity.findViewById(R.id.rv_search_history)).getAdapter()).getData();
    }

    /**
     * Empties the field first so each query starts from blank, then waits for exactly rows
     * results, so 0 waits for an empty list.
     */
    private void search(String text, int rows) {
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        search(activity, text);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == rows));
    }

    private void click(int row, int id) {
        row(rv, row, id).performClick();
    }

    @Test
    public void matchesAreHighlightedAndOpenDetailsOthersRowsRefused() {
        search("周末", 2);
        Spanned name = (Spanned) ((TextView) row(rv, 0, R.id.tv_name)).getText();
        // 周末计划 is four characters long; the colour span covers 0 to 2, just the query 周末.
        ForegroundColorSpan span = name.getSpans(0, 4, ForegroundColorSpan.class)[0];
        assertEquals("周末计划 0 2", name + " " + name.getSpanStart(span) + " " + name.getSpanEnd(span));
        // Row 0 is a plan and row 1 a task, each opening its own details screen.
        Class<?>[] details = {PlanDetailsActivity.class, TaskDetailsActivity.class};
        for (int row = 0; row < 2; row++) {
            row(rv, row, 0).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(details[row].getName(), intent.getComponent().getClassName());
            // Both rows belong to another user: extra_data is false and every control is refused.
            assertEquals("false " + row, intent.getBooleanExtra("extra_data", true) + " " + intent.getIntExtra("extra_position", -1));
            // Copied because the lambda needs an effectively final variable.
            int r = row;
            ScheduleTest.assertRefused(id -> row(rv, r, id));
        }
    }

    @Test
    public void ownRowsAreCopiedStartedDeletedAndUpdated() {
        // Made idle so the run control below starts it after the confirm.
        ScheduleTest.task(1).addProperty("status", 0);
        search("上班", 1);
        // The shown name changes right after the post, with no wait.
        EventBus.getDefault().post(new UpTaskInfoEvent(1, 0, "上班铃声", "08:00:00", "08:01:00", 1));
        assertEquals("上班铃声", ((TextView) row(rv, 0, R.id.tv_name)).getText().toString());
        click(0, R.id.tv_stop_plan);
        confirm();
        assertTrue(waitFor(() -> ScheduleTest.task(1).get("status").getAsInt() == 1));
        // Deleting removes the row from the results and the task from the store.
        click(0, R.id.tv_delete);
        confirm();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 0));
        assertNull(ScheduleTest.task(1));
        search("工作日", 1);
        click(0, R.id.tv_copy);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.et_dialog_input)).setText("工作日副本");
        // Pressed through the dialog's own positive button, and the plan copy is then looked up by
        // its new name in the store.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> server.store.find("plans", "taskPlanName", "工作日副本") != null));
    }

    @Test
    public void historyIsNewestFirstUniqueCappedKeptAndClearedOnConfirm() {
        // Searching a again moves it to the front rather than adding a duplicate, giving a then b.
        for (String text : new String[]{"a", "b", "a"}) search(text, 0);
        assertEquals(Arrays.asList("a", "b"), history());
        // 21 more queries, k0 to k20; the cap of 20 keeps k20 newest and k1 oldest, dropping k0, a
        // and b.
        for (int i = 0; i < 21; i++) search("k" + i, 0);
        // A new screen reloads the history from storage, showing it persists.
        activity = Robolectric.buildActivity(SearchTaskPlanActivity.class).setup().get();
        assertEquals("20 k20 k1", history().size() + " " + history().get(0) + " " + history().get(19));
        activity.findViewById(R.id.iv_delete_search_history).performClick();
        // The delete icon alone clears nothing until its confirm is answered.
        assertEquals(20, history().size());
        confirm();
        // Both the shown list and the stored history are empty.
        assertTrue(history().isEmpty() && LocalData.getSearchHistory().isEmpty());
    }
}
