/*
 * Shows the sounds held in ChooseSoundActivity.selectSoundList and lets the user reorder them by
 * long-press drag, deselect one, or clear them all. The adapter, the title count and the drag
 * callback all work on that shared static list, so order changes made here are visible to
 * ChooseSoundActivity. Deselection is reported over EventBus with CheckStatusEvent or
 * ClearAllCheckStatusEvent, after which the adapter and title are reloaded from the list.
 */
package com.cymerex.app.ui.activity.choose;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.R;
import com.cymerex.app.event.CheckStatusEvent;
import com.cymerex.app.event.ClearAllCheckStatusEvent;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.choose.SelectedSoundAdapter;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SelectedSoundActivity extends BaseActivity {

    @BindView(R.id.tool_left)
    ImageView toolLeft;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.tool_right)
    ImageView toolRight;
    @BindView(R.id.tool_right_text)
    TextView toolRightText;
    @BindView(R.id.rv_selected)
    RecyclerView rvSelected;
    private SelectedSoundAdapter selectedSoundAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolTitle.setText(String.format(getString(R.string.str_format_selected_num), ChooseSoundActivity.selectSoundList.size()));
        toolRightText.setText(getString(R.string.str_clear));
        toolRightText.setVisibility(View.VISIBLE);
        selectedSoundAdapter = new SelectedSoundAdapter(ChooseSoundActivity.selectSoundList);
        rvSelected.setAdapter(selectedSoundAdapter);
        selectedSoundAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // This handler removes nothing from selectSoundList itself; it posts the sound's id
            // with checked set to false, then re-reads the list for the adapter and the count.
            EventBus.getDefault().post(new CheckStatusEvent(ChooseSoundActivity.selectSoundList.get(position).getId(), false));
            selectedSoundAdapter.setList(ChooseSoundActivity.selectSoundList);
            toolTitle.setText(String.format(getString(R.string.str_format_selected_num), ChooseSoundActivity.selectSoundList.size()));
        });
        // The helper is built as a field when the activity object is created but attached only
        // here, after selectedSoundAdapter is set, so its callbacks never see a null adapter.
        helper.attachToRecyclerView(rvSelected);
    }

    /**
     * Drag-only callback: items move on long press, no swipe direction is enabled, and the drop
     * writes the new order back to the shared list.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        //可以拖动
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        //返回可以滑动的方向
        @Override
        public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            int swipeFlags = 0;
            //1.判断layoutManager类型
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) { //表格
                dragFlags = ItemTouchHelper.UP |
                        ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT |
                        ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) { //列表
                //listView，不可以推送，只能上下拖动
                dragFlags = ItemTouchHelper.UP |
                        ItemTouchHelper.DOWN;
                swipeFlags = 0;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        //onMove中实现代码，完成数据交换，即实现数据能动起来
        @Override
        public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, @NotNull RecyclerView.ViewHolder target) {
            //1.获取开始拖拽的item的position
            int fromPosition = viewHolder.getAdapterPosition();
            //2.拿到当前拖拽到的item的viewHolder
            int toPosition = target.getAdapterPosition();

            // Adjacent swaps shift the dragged item one slot at a time and keep the others in
            // order; a move from 1 to 4 swaps (1,2), (2,3) and (3,4), so item 1 ends at 4 and
            // items 2 to 4 move up one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(ChooseSoundActivity.selectSoundList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(ChooseSoundActivity.selectSoundList, i, i - 1);
                }
            }
            // notifyItemMoved animates the row to its new slot, and returning true tells the
            // helper the move was applied.
            selectedSoundAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        // Left empty because getMovementFlags never enables swiping.
        @Override
        public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, here the start of a drag, greys the row and vibrates for 70 ms;
            // clearView restores the white background.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(SelectedSoundActivity.this, R.color.color_888));
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(SelectedSoundActivity.this, R.color.color_white));
            // After the drop, the shared list is pointed at the adapter's data and reloaded, so
            // ChooseSoundActivity sees the order the user left.
            ChooseSoundActivity.selectSoundList = selectedSoundAdapter.getData();
            selectedSoundAdapter.setList(ChooseSoundActivity.selectSoundList);
        }
    });

    @OnClick({R.id.tool_left, R.id.tool_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tool_left:
                finish();
                break;
            case R.id.tool_right_text:
                // Clears the shared list in place, so every holder of that list sees it empty, and
                // the title then shows 0.
                ChooseSoundActivity.selectSoundList.clear();
                selectedSoundAdapter.setList(ChooseSoundActivity.selectSoundList);
                toolTitle.setText(String.format(getString(R.string.str_format_selected_num), ChooseSoundActivity.selectSoundList.size()));
                EventBus.getDefault().post(new ClearAllCheckStatusEvent());
                break;
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_selected_sound;
    }
}
