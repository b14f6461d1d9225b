/*
 * Hosts two child tabs, a schedule list and a plan list, inside R.id.layout_fragment and switches
 * between them with hide and show, so a child keeps its state once created. initView styles the
 * two title tabs, then initFragment recovers any earlier children by tag and checkFragment shows
 * the selected one. indexSelected is the shared state: setIndex reads it to hide the old tab
 * before it is overwritten, and onSaveInstanceState persists it. The right toolbar button opens a
 * two-item menu, whose positions onMenuItemClick handles.
 */
package com.cymerex.app.ui.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.mvp.model.MenuInfo;
import com.cymerex.app.ui.activity.task.EditPlanActivity;
import com.cymerex.app.ui.activity.task.EditTaskActivity;
import com.cymerex.app.ui.activity.task.SearchTaskPlanActivity;
import com.cymerex.app.ui.fragment.BaseFragment;
import com.cymerex.app.ui.fragment.task.TaskPlanFragment;
import com.cymerex.app.ui.fragment.task.TaskScheduleFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * description：调度任务
 */
public class TaskFragment extends BaseFragment {

    @BindView(R.id.tool_left)
    ImageView toolLeft;
    @BindView(R.id.tool_title_1)
    TextView toolTitle1;
    @BindView(R.id.tool_title_status_1)
    View toolTitleStatus1;
    @BindView(R.id.tool_title_2)
    TextView toolTitle2;
    @BindView(R.id.tool_title_status_2)
    View toolTitleStatus2;
    @BindView(R.id.tool_right)
    ImageView toolRight;
    /**
     * TAG
     */
    private static final String[] FRAGMENT_TAG = {
            TaskScheduleFragment.class.getSimpleName(), TaskPlanFragment.class.getSimpleName()
    };

    /**
     * 最近一次点击的tab索引
     */
    private static final String TAB_SELECTED = "tab_selected";

    //tab索引
    private static final int TAB_TASK_SCHEDULE = 0;
    private static final int TAB_TASK_PLAN = 1;

    //Fragment
    private TaskScheduleFragment taskScheduleFragment;
    private TaskPlanFragment taskPlanFragment;

    /**
     * 当前tab
     */
    private int indexSelected = 0;

    //Fragment
    private FragmentManager fragmentManager;
    /**
     * Shared between checkFragment and setIndex: setIndex adds its hide to the transaction that
     * checkFragment opened, so both changes commit together.
     */
    private FragmentTransaction fragmentTransaction;

    private long lastClickTime = 0;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolTitle1.setText(getString(R.string.str_task_schedule));
        toolTitle2.setText(getString(R.string.str_task_plan));
        toolTitle1.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary));
        toolTitle2.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));

        toolTitleStatus1.setVisibility(View.VISIBLE);
        toolTitleStatus2.setVisibility(View.INVISIBLE);
        // initFragment must run after the bound views are set, because checkFragment recolors
        // toolTitle1 and toolTitle2 and addMenu attaches to toolRight.
        initFragment(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_SELECTED, indexSelected);
    }

    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getChildFragmentManager();
        // On a restore the child manager already holds the earlier children, so the fields are
        // pointed at those instances. Otherwise checkFragment would see null and add a second
        // copy.
        if (savedInstanceState != null) {
            //重新通过tab标签，获取已经加载过的Fragment
            fragmentTransaction = fragmentManager.beginTransaction();
            // Falls back to the schedule tab when the key is absent.
            indexSelected = savedInstanceState.getInt(TAB_SELECTED, TAB_TASK_SCHEDULE);

            taskScheduleFragment = (TaskScheduleFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_TASK_SCHEDULE]);
            taskPlanFragment = (TaskPlanFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[TAB_TASK_PLAN]);

            //先隐藏已恢复的fragment
            if (taskScheduleFragment != null) {
                fragmentTransaction.hide(taskScheduleFragment);
            }
            if (taskPlanFragment != null) {
                fragmentTransaction.hide(taskPlanFragment);
            }

            // Hiding both here leaves checkFragment to show only the selected one. indexSelected
            // already equals that index, so setIndex queues no further hide.
            // commitAllowingStateLoss does not throw after state is saved, at the cost that this
            // change may be lost.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            indexSelected = TAB_TASK_SCHEDULE;
        }
        checkFragment(indexSelected);
        addMenu();
    }

    private void addMenu() {
        List<MenuInfo> list = new ArrayList<>();
        list.add(new MenuInfo(R.drawable.btn_more_add_task, getString(R.string.str_add_task)));
        list.add(new MenuInfo(R.drawable.btn_more_add_plan, getString(R.string.str_add_plan)));
        createMenu(list, toolRight);
    }

    /**
     * 选中Fragment
     */
    private void checkFragment(int index) {
        // Example: with schedule showing (indexSelected 0) and a tap on the plan title, this
        // transaction adds or shows the plan child, setIndex adds a hide of the child tagged
        // FRAGMENT_TAG[0], and the single commit swaps them.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (index) {
            case TAB_TASK_SCHEDULE:
                toolTitle1.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary));
                toolTitle2.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));

                toolTitleStatus1.setVisibility(View.VISIBLE);
                toolTitleStatus2.setVisibility(View.INVISIBLE);
                if (taskScheduleFragment == null) {
                    taskScheduleFragment = new TaskScheduleFragment();
                    // The tag is the same simple class name that FRAGMENT_TAG holds at
                    // TAB_TASK_SCHEDULE; findFragmentByTag in initFragment and setIndex finds this
                    // child only while the two agree.
                    fragmentTransaction.add(R.id.layout_fragment, taskScheduleFragment, TaskScheduleFragment.class.getSimpleName());

                } else {
                    fragmentTransaction.show(taskScheduleFragment);
                }
                // setIndex must come before the commit and before indexSelected changes, since it
                // reads the old index to queue the hide.
                setIndex(TAB_TASK_SCHEDULE);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case TAB_TASK_PLAN:
                toolTitle1.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.color_black));
                toolTitle2.setTextColor(ContextCompat.getColor(HT.get().getApplication(), R.color.colorPrimary));

                toolTitleStatus1.setVisibility(View.INVISIBLE);
                toolTitleStatus2.setVisibility(View.VISIBLE);
                if (taskPlanFragment == null) {
                    taskPlanFragment = new TaskPlanFragment();
                    fragmentTransaction.add(R.id.layout_fragment, taskPlanFragment, TaskPlanFragment.class.getSimpleName());

                } else {
                    fragmentTransaction.show(taskPlanFragment);
                }
                setIndex(TAB_TASK_PLAN);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * 切换Fragment
     */
    private void setIndex(int index) {
        // Only a real tab change hides the old child and resets lastClickTime; tapping the current
        // tab leaves the views as they are.
        if (indexSelected != index) {
            fragmentTransaction.hide(Objects.requireNonNull(fragmentManager.findFragmentByTag(FRAGMENT_TAG[indexSelected])));
            lastClickTime = 0;
        } else {
            if (lastClickTime != 0) {
                // A repeat tap within 500 ms of the stored time resets it to 0, and a slower one
                // restarts it. For example, taps at t and t+300 leave 0, while taps at t and t+800
                // leave t+800.
                if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                    lastClickTime = 0;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }
        indexSelected = index;
    }

    @Override
    protected void onMenuItemClick(int position) {
        super.onMenuItemClick(position);
        // Positions follow the order of the list built in addMenu: 0 is the add-task entry and 1
        // is the add-plan entry.
        switch (position) {
            case 0:
                //添加任务
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_data", false);
                openActivity(EditTaskActivity.class, bundle);
                break;
            case 1:
                //添加预案
                openActivity(EditPlanActivity.class);
                break;
        }
    }

    @OnClick({R.id.layout_title_1, R.id.layout_title_2, R.id.tool_left, R.id.tool_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_title_1:
                checkFragment(TAB_TASK_SCHEDULE);
                break;
            case R.id.layout_title_2:
                checkFragment(TAB_TASK_PLAN);
                break;
            case R.id.tool_left:
                openActivity(SearchTaskPlanActivity.class);
                break;
            case R.id.tool_right:
                pop.show();
                break;
        }
    }
}
