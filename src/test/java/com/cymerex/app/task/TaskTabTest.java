/*
 * Checks TaskFragment, the tab that holds the schedule and plan lists as child fragments found by
 * tag. It hosts the tab in a bare FragmentActivity, switches sub-tabs through the two title
 * layouts, opens search from the left toolbar button and the add menu from the right one. Last it
 * recreates the activity to check that the chosen sub-tab is restored.
 */
package com.cymerex.app.task;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.ui.activity.task.EditPlanActivity;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.ui.activity.task.SearchTaskPlanActivity;
import com.cymerex.app.ui.fragment.main.TaskFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTabTest extends ServerTestCase {

    @Test
    public void subTabsSearchAndTheAddMenu() throws Exception {
        login("admin");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TaskFragment tab = new TaskFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The looper is run after commitNow so the child fragments are added before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager children = tab.getChildFragmentManager();
        assertTrue(children.findFragmentByTag("TaskScheduleFragment").isVisible());
        // The second title shows the plan list, hides the schedule and shows its status marker.
        click(tab.getView().findViewById(R.id.layout_title_2));
        assertTrue(children.findFragmentByTag("TaskPlanFragment").isVisible());
        assertFalse(children.findFragmentByTag("TaskScheduleFragment").isVisible());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tool_title_status_2).getVisibility());
        click(tab.getView().findViewById(R.id.layout_title_1));
        assertTrue(children.findFragmentByTag("TaskScheduleFragment").isVisible());

        ShadowActivity shadow = shadowOf(activity);
        click(tab.getView().findViewById(R.id.tool_left));
        assertEquals(SearchTaskPlanActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The popup is held in a private field of the superclass, so it is read by reflection to
        // reach its items.
        Field pop = tab.getClass().getSuperclass().getDeclaredField("pop");
        pop.setAccessible(true);
        ListPopupWindow menu = (ListPopupWindow) pop.get(tab);
        click(tab.getView().findViewById(R.id.tool_right));
        assertTrue(menu.isShowing());
        // Item 0 opens the task editor in add mode, with extra_data false.
        menu.performItemClick(0);
        Intent addTask = shadow.getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), addTask.getComponent().getClassName());
        assertFalse(addTask.getBooleanExtra("extra_data", true));
        // The menu is opened again before the second item, which opens the plan editor.
        click(tab.getView().findViewById(R.id.tool_right));
        menu.performItemClick(1);
        assertEquals(EditPlanActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The plan tab stays selected when the screen is recreated.
        click(tab.getView().findViewById(R.id.layout_title_2));
        // Recreating builds a new activity and a new TaskFragment, so the old tab reference no
        // longer applies.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The new fragment is taken from the new activity's manager to check which sub-tab it
        // restored.
        TaskFragment again = (TaskFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(again.getChildFragmentManager().findFragmentByTag("TaskPlanFragment").isVisible());
        assertFalse(again.getChildFragmentManager().findFragmentByTag("TaskScheduleFragment").isVisible());
    }
}
