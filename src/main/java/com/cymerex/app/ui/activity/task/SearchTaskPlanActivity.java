/*
 * Searches tasks and plans by a typed query and lets the user open, copy, edit, delete, start or
 * stop each result, while keeping a list of recent queries. A query sent with the keyboard search
 * key or picked from the history goes through inputSearch, which hands it to the presenter and
 * records it in the history. The presenter answers through searchSuccess and delTaskOrPlanSuccess.
 * The result list searchTaskPlanInfos is shared by the row click handlers, which address rows by
 * adapter position, and by the EventBus handlers, which patch or drop the row at the position
 * carried in each event. The bus subscription is opened in initView and closed in onDestroy.
 */
package com.cymerex.app.ui.activity.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.event.DelPlanInfoEvent;
import com.cymerex.app.event.DelTaskInfoEvent;
import com.cymerex.app.event.UpPlanInfoEvent;
import com.cymerex.app.event.UpTaskInfoEvent;
import com.cymerex.app.mvp.contract.OnDialogClickListener;
import com.cymerex.app.mvp.contract.OnInputDialogClickListener;
import com.cymerex.app.mvp.contract.task.SearchTaskPlanContact;
import com.cymerex.app.mvp.model.SearchTaskPlanInfo;
import com.cymerex.app.mvp.presenter.task.SearchTaskPlanPresenter;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.GridItemDecoration;
import com.cymerex.app.ui.adapter.task.SearchHistoryAdapter;
import com.cymerex.app.ui.adapter.task.SearchTaskPlanAdapter;
import com.cymerex.app.utils.DensityUtils;
import com.cymerex.app.utils.DialogUtils;
import com.cymerex.app.utils.HorizontalDividerItemDecoration;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 查询任务方案的Activity
 */
public class SearchTaskPlanActivity extends BaseActivity implements SearchTaskPlanContact.View {

    @BindView(R.id.et_search)
    AutoCompleteTextView etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_search_history)
    RecyclerView rvSearchHistory;
    @BindView(R.id.layout_search_history)
    RelativeLayout layoutSearchHistory;
    @BindView(R.id.iv_delete_search_history)
    ImageView ivDeleteSearchHistory;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.iv_search_clear)
    ImageView ivSearchClear;

    /**
     * Built with this activity as its view, so presenter callbacks such as searchSuccess and
     * delTaskOrPlanSuccess arrive here.
     */
    SearchTaskPlanPresenter presenter = new SearchTaskPlanPresenter(this);
    /**
     * Rows shown in rv. searchSuccess replaces this reference with the presenter's list. The
     * handlers below read it by adapter position, so it must stay in the same order as the
     * adapter's data.
     */
    List<SearchTaskPlanInfo> searchTaskPlanInfos = new ArrayList<>();
    private SearchTaskPlanAdapter searchTaskPlanAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Recent queries loaded by getSearchHistory. The clear-history action empties this list, shows
     * it and saves it.
     */
    private List<String> searchHistoryList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 修改方案信息之后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpPlanInfoEvent event) {
        // The size check ignores positions outside the current results. For example, a position of
        // 5 is skipped when a newer search shows only 3 rows.
        if (searchTaskPlanInfos.size() > event.position) {
            SearchTaskPlanInfo info = searchTaskPlanInfos.get(event.position);
            info.setName(event.name);
            info.setStartTime(event.startTime);
            info.setEndTime(event.endTime);
            // Re-sets the list, then disables load-more and marks it ended, so the results list
            // does not try to page further.
            searchTaskPlanAdapter.setList(searchTaskPlanInfos);
            searchTaskPlanAdapter.getLoadMoreModule().setEnableLoadMore(false);
            searchTaskPlanAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * 删除方案之后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DelPlanInfoEvent event) {
        // This also runs for deletions started on this screen, because delTaskOrPlanSuccess posts
        // this event to the bus this activity listens on.
        if (searchTaskPlanInfos.size() > event.position) {
            searchTaskPlanInfos.remove(event.position);
            searchTaskPlanAdapter.setList(searchTaskPlanInfos);
            searchTaskPlanAdapter.getLoadMoreModule().setEnableLoadMore(false);
            searchTaskPlanAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * 修改任务信息之后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpTaskInfoEvent event) {
        // Same as the plan update, but a task also carries taskType.
        if (searchTaskPlanInfos.size() > event.position) {
            SearchTaskPlanInfo info = searchTaskPlanInfos.get(event.position);
            info.setName(event.name);
            info.setStartTime(event.startTime);
            info.setEndTime(event.endTime);
            info.setTaskType(event.taskType);
            searchTaskPlanAdapter.setList(searchTaskPlanInfos);
            searchTaskPlanAdapter.getLoadMoreModule().setEnableLoadMore(false);
            searchTaskPlanAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * 删除任务之后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DelTaskInfoEvent event) {
        // Like the plan deletion handler, this also receives the event that delTaskOrPlanSuccess
        // posts for task rows.
        if (searchTaskPlanInfos.size() > event.position) {
            searchTaskPlanInfos.remove(event.position);
            searchTaskPlanAdapter.setList(searchTaskPlanInfos);
            searchTaskPlanAdapter.getLoadMoreModule().setEnableLoadMore(false);
            searchTaskPlanAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Subscribes this activity to the four event handlers above.
        EventBus.getDefault().register(this);
        // The adapter starts on the same list object that the event handlers and click handlers
        // use.
        searchTaskPlanAdapter = new SearchTaskPlanAdapter(searchTaskPlanInfos);
        // Puts 10 dp gray gaps between result rows, including after the last row.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size((int) DensityUtils.dp2px(this, 10))
                .color(ContextCompat.getColor(HT.get().getApplication(), R.color.color_gray))
                .showLastDivider()
                .build());
        rv.setAdapter(searchTaskPlanAdapter);
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.dim_task_horizontal_span)
                .setVerticalSpan(R.dimen.dim_task_vertical_span)
                .setColorResource(R.color.color_white)
                .setShowLastLine(true)
                .build();
        rvSearchHistory.addItemDecoration(itemDecoration);
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        rvSearchHistory.setAdapter(searchHistoryAdapter);
        // Both adapters must exist first, because setListener attaches listeners to them.
        setListener();
        getSearchHistory();
    }

    private void getSearchHistory() {
        // The stored list becomes both this field and the history adapter's data.
        searchHistoryList = LocalData.getSearchHistory();
        searchHistoryAdapter.setList(searchHistoryList);
    }

    private void setListener() {
        // Type 1 opens plan details and any other type opens task details. Both receive the id,
        // the current-user flag and the position, so later update or delete events can find this
        // row.
        searchTaskPlanAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_data_id", searchTaskPlanInfos.get(position).getId());
            bundle.putBoolean("extra_data", searchTaskPlanInfos.get(position).isCurrentUser());
            if (searchTaskPlanInfos.get(position).getType() == 1) {
                bundle.putInt("extra_position", position);
                openActivity(PlanDetailsActivity.class, bundle);
            } else {
                bundle.putInt("extra_position", position);
                openActivity(TaskDetailsActivity.class, bundle);
            }
        });
        // Child-view taps on a row, where position is the adapter position at the time of the tap.
        searchTaskPlanAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                //复制
                case R.id.tv_copy:
                    // Shows an input dialog prefilled with the row's current name for naming the
                    // copy.
                    DialogUtils.showInputDialog(this, getString(R.string.str_copy_plan), getString(R.string.str_input_plan_name),
                            searchTaskPlanInfos.get(position).getName(), 20, new OnInputDialogClickListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog, String input) {
                                    // The position is read again on confirm, so the id comes from
                                    // whichever row sits at that position when the dialog is
                                    // confirmed.
                                    presenter.copyPlan(input, searchTaskPlanInfos.get(position).getId());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                //编辑
                case R.id.tv_edit:
                    // Rows not owned by the current user get a toast instead of opening an editor.
                    // Delete and start/stop apply the same check.
                    if (searchTaskPlanInfos.get(position).isCurrentUser()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_data_id", searchTaskPlanInfos.get(position).getId());
                        if (searchTaskPlanInfos.get(position).getType() == 1) {
                            bundle.putInt("extra_position", position);
                            openActivity(EditPlanActivity.class, bundle);
                        } else {
                            bundle.putInt("extra_position", position);
                            // Task edits also pass true under extra_data, while plan edits pass no
                            // flag.
                            bundle.putBoolean("extra_data", true);
                            openActivity(EditTaskActivity.class, bundle);
                        }
                    } else {
                        T.s(R.string.str_cannot_modify_other_people_s_tasks);
                    }
                    break;
                //删除
                case R.id.tv_delete:
                    if (searchTaskPlanInfos.get(position).isCurrentUser()) {
                        if (searchTaskPlanInfos.get(position).getType() == 1) {
                            // The position is passed through to the presenter so that
                            // delTaskOrPlanSuccess can find the deleted row.
                            presenter.deletePlan(this, searchTaskPlanInfos.get(position).getId(), position);
                        } else {
                            presenter.deleteTask(this, searchTaskPlanInfos.get(position).getId(), position);
                        }
                    } else {
                        T.s(R.string.str_cannot_delete_other_people_s_tasks);
                    }
                    break;
                //开始/停止
                case R.id.tv_stop_plan:
                    if (searchTaskPlanInfos.get(position).isCurrentUser()) {
                        if (searchTaskPlanInfos.get(position).getType() == 1) {
                            // Status 1 takes the stop path, and any other status starts the plan.
                            if (searchTaskPlanInfos.get(position).getStatus() != 1) {
                                presenter.startPlan(searchTaskPlanInfos.get(position).getId());
                            } else {
                                presenter.stopPlan(searchTaskPlanInfos.get(position).getId());
                            }
                        } else {
                            if (searchTaskPlanInfos.get(position).getStatus() != 1) {
                                // Starting a task needs a confirmation dialog with a warning.
                                // Stopping a task, and starting or stopping a plan, happen without
                                // a dialog.
                                DialogUtils.showConfirmDialog(this, getString(R.string.str_start_task),
                                        getString(R.string.str_start_task_warning),
                                        new OnDialogClickListener() {
                                            @Override
                                            public void onConfirm(DialogInterface dialog, String msg) {
                                                dialog.dismiss();
                                                // Each start request carries a new operation id from
                                                // Utils.
                                                presenter.startTask(searchTaskPlanInfos.get(position).getId(), position, Utils.getOperationId());
                                            }

                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        });

                            } else {
                                presenter.stopTask(searchTaskPlanInfos.get(position).getId(), position);
                            }
                        }
                    } else {
                        T.s(R.string.str_can_t_perform_other_people_s_tasks);
                    }
                    break;
                default:
                    break;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank query hides the clear icon, shows the history panel and empties the
                // results. Any other text hides the history panel and shows the clear icon.
                // Clearing the field by code, as the clear icon does, also reaches this branch.
                if ("".equals(etSearch.getText().toString().trim())) {
                    ivSearchClear.setVisibility(View.INVISIBLE);
                    layoutSearchHistory.setVisibility(View.VISIBLE);
                    searchTaskPlanInfos.clear();
                    searchTaskPlanAdapter.setList(searchTaskPlanInfos);
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    layoutSearchHistory.setVisibility(View.GONE);
                }
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A blank query consumes the search action without searching or adding to the
                // history.
                if (etSearch.getText().toString().trim().equals(""))
                    return true;
                // Hides the keyboard before the search runs.
                Utils.hintKeyBoard(this);
                inputSearch();
                return true;
            }

            // Other editor actions are left to the default handling.
            return false;
        });


        searchHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Setting the text fires the watcher, which hides the history panel before the search
            // starts.
            etSearch.setText(searchHistoryAdapter.getData().get(position));
            inputSearch();
        });
    }

    /**
     * Sends the query and moves it to the front of the history. For example, history [b, a, c]
     * with query a becomes [a, b, c]. A new query on a full 20-entry history pushes the last entry
     * out.
     */
    private void inputSearch() {
        // The adapter receives the trimmed query before any results arrive.
        searchTaskPlanAdapter.setSearchContent(etSearch.getText().toString().trim());
        presenter.searchTaskPlan(etSearch.getText().toString().trim());
        //去重
        String searchHistory = etSearch.getText().toString().trim();
        // After each removal the index steps back one, so an equal entry that slides into the
        // freed slot is still checked.
        for (int i = 0; i < searchHistoryAdapter.getData().size(); i++) {
            if (searchHistoryAdapter.getData().get(i).equals(searchHistory)) {
                searchHistoryAdapter.getData().remove(i);
                searchHistoryAdapter.notifyItemRemoved(i);
                i--;
            }
        }
        // Inserts at index 0 after duplicates are gone, so the query appears once and first.
        searchHistoryAdapter.addData(0, searchHistory);
        // Caps the history at 20 entries by dropping index 20, which is the oldest entry after the
        // insert at 0.
        if (searchHistoryAdapter.getItemCount() > 20) {
            searchHistoryAdapter.notifyItemRemoved(20);
            searchHistoryAdapter.getData().remove(20);
        }
        searchHistoryAdapter.notifyDataSetChanged();
        // Saves the adapter's list with the newest query first.
        LocalData.setSearchHistory(searchHistoryAdapter.getData());
    }

    @OnClick({R.id.tv_cancel, R.id.iv_delete_search_history, R.id.iv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete_search_history:
                // With no history there is nothing to clear, so no dialog opens.
                if (searchHistoryAdapter.getData().size() == 0) {
                    break;
                }
                DialogUtils.showConfirmDialog(
                        this,
                        getString(R.string.str_search_history),
                        getString(R.string.str_is_clear_search_history),
                        new OnDialogClickListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, String msg) {
                                dialog.dismiss();
                                // Clears, shows and saves the same empty list, keeping the field,
                                // the adapter and the stored history in step.
                                searchHistoryList.clear();
                                searchHistoryAdapter.setList(searchHistoryList);
                                LocalData.setSearchHistory(searchHistoryList);
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        }
                );
                break;
            case R.id.iv_search_clear:
                // Emptying the field also triggers the watcher's blank branch, which brings back
                // the history panel.
                etSearch.setText("");
                searchTaskPlanInfos.clear();
                searchTaskPlanAdapter.setList(searchTaskPlanInfos);
                break;
            default:
                break;
        }
    }


    @Override
    public void searchSuccess(List<SearchTaskPlanInfo> list) {
        // Adopts the presenter's list as the shared result list, so later taps and events index
        // into it.
        searchTaskPlanInfos = list;
        searchTaskPlanAdapter.setList(searchTaskPlanInfos);
        // An empty result leaves the list empty and shows a toast.
        if (list.size() == 0) {
            T.s(getString(R.string.str_to_query_task_plan_information));
        }
    }

    @Override
    public void delTaskOrPlanSuccess(int position) {
        // Reads the row while it is still in the list. The posted event then reaches this
        // activity's own subscriber, which removes the row at that position.
        SearchTaskPlanInfo searchTaskPlanInfo = searchTaskPlanInfos.get(position);
        if (searchTaskPlanInfo.getType() == 1) {
            //删除方案
            EventBus.getDefault().post(new DelPlanInfoEvent(searchTaskPlanInfo.getId(), position));
        } else {
            //删除任务
            EventBus.getDefault().post(new DelTaskInfoEvent(searchTaskPlanInfo.getId(), position));
        }
    }


    @Override
    public void showProgress() {
        showProgressDialog(false);
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();

    }

    @Override
    protected void onProDialogBack() {
        super.onProDialogBack();
        // Backing out of the progress dialog also cancels the presenter's pending request.
        presenter.cancelRequest();
    }

    @Override
    public int getLayoutResource() {
        // The view binding looks up every bound id inside this layout.
        return R.layout.activity_search_task_plan;
    }
}
