/*
 * Lets the user pick sounds of one audio type from server-loaded groups and returns the picks in
 * the order they were checked. Every tap, event or reload goes through check and uncheck, which
 * keep the shared selection list and the check flags on the group's child nodes in step. refresh
 * then recomputes group flags and the counter. A search reloads the groups from the server and
 * puts the check flags back by id. EventBus delivers single-removal and clear-all events from the
 * selected-sound screen on the main thread, and those keep this screen in sync.
 */
package com.cymerex.app.ui.activity.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.cymerex.app.R;
import com.cymerex.app.event.CheckStatusEvent;
import com.cymerex.app.event.ClearAllCheckStatusEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.model.RootNode;
import com.cymerex.app.mvp.model.SecondNode;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.adapter.choose.ChooseSoundAdapter;
import com.cymerex.app.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择声音：extra audioType(music/text/fm) 类型的分组和声音，勾选的声音按顺序存入selectSoundList；
 * 确定时按该顺序返回 extra_data_id(声音id) 和 extra_data(声音名称)。
 */
public class ChooseSoundActivity extends BaseActivity {
    /**
     * 已选声音，SelectedSoundActivity在其中删除、清空和调整顺序
     */
    public static List<SecondNode> selectSoundList = new ArrayList<>();

    /**
     * 分组的子节点解析为SecondNode
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(BaseNode.class,
            (JsonDeserializer<BaseNode>) (json, type, context) -> context.deserialize(json, SecondNode.class)).create();

    /**
     * Read once from the intent. It is sent as the audioType query parameter and passed to the
     * adapter. When it equals fm, tapping a group's check icon changes nothing.
     */
    private String audioType;
    private ChooseSoundAdapter adapter;
    /**
     * Replaced as a whole by every server load. uncheck, refresh and the clear-all handler all
     * walk it and cast every child to SecondNode.
     */
    private List<RootNode> groups = new ArrayList<>();
    private TextView tvSelectedNum;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_choose;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        audioType = getIntent().getStringExtra("audioType");
        // The list is static, so clearing it here stops an earlier visit's picks from carrying
        // into this one.
        selectSoundList.clear();
        findViewById(R.id.tv_select_all).setVisibility(View.GONE);
        findViewById(R.id.rv_index).setVisibility(View.GONE);
        tvSelectedNum = findViewById(R.id.tv_selected_num);
        EditText etSearch = findViewById(R.id.et_search);

        adapter = new ChooseSoundAdapter(audioType);
        ((RecyclerView) findViewById(R.id.rv)).setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.iv_group_check_status, R.id.iv_child_check_status);
        // A group tap toggles from the group's own flag. If the group is fully checked, all its
        // sounds are unchecked; otherwise all are checked. Example: with the selection [C, A],
        // checking a group that holds C and D removes C and appends it again, then appends D,
        // giving [A, C, D].
        adapter.setOnItemChildClickListener((a, view, position) -> {
            BaseNode node = adapter.getData().get(position);
            if (node instanceof SecondNode) {
                check((SecondNode) node, !((SecondNode) node).isCheck());
            } else if (!"fm".equals(audioType)) {
                // 勾选或取消整组
                boolean check = !((RootNode) node).isCheck();
                for (BaseNode child : node.getChildNode()) check((SecondNode) child, check);
            }
            refresh();
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            Utils.hintKeyBoard(this);
            getSoundList(etSearch.getText().toString().trim());
            return true;
        });
        findViewById(R.id.tool_left).setOnClickListener(v -> finish());
        tvSelectedNum.setOnClickListener(v -> openActivity(SelectedSoundActivity.class));
        // Both lists are filled in selection order, so index i in each describes the same sound.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            for (SecondNode sound : selectSoundList) {
                ids.add(sound.getId());
                names.add(sound.getName());
            }
            setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("extra_data_id", ids).putStringArrayListExtra("extra_data", names));
            finish();
        });
        refresh();
        // refresh runs before the first load so the counter shows zero while the request is
        // pending.
        getSoundList("");
    }

    /**
     * Removing by id first keeps each sound in the list at most once. Checking an already selected
     * sound therefore moves it to the end of the order.
     */
    private void check(SecondNode sound, boolean check) {
        uncheck(sound.getId());
        if (check) {
            sound.setCheck(true);
            selectSoundList.add(sound);
        }
    }

    /**
     * 按id取消勾选并移出已选列表
     */
    private void uncheck(int id) {
        // Matching is by id, not by object, because each server load creates new SecondNode
        // objects while the list may still hold older ones. The second loop clears the flag on
        // every node that carries the id, in every group.
        for (Iterator<SecondNode> it = selectSoundList.iterator(); it.hasNext(); ) {
            if (it.next().getId() == id) it.remove();
        }
        for (RootNode group : groups) {
            for (BaseNode child : group.getChildNode()) {
                if (((SecondNode) child).getId() == id) ((SecondNode) child).setCheck(false);
            }
        }
    }

    /**
     * 分组在其声音全部勾选时为勾选；刷新列表和已选数量
     */
    private void refresh() {
        for (RootNode group : groups) {
            boolean all = true;
            // all starts true, so a group with no sounds counts as checked.
            for (BaseNode child : group.getChildNode()) all &= ((SecondNode) child).isCheck();
            group.setCheck(all);
        }
        adapter.notifyDataSetChanged();
        // The counter always shows the selection list's size, not the number of visible checked
        // rows.
        tvSelectedNum.setText(String.format(getString(R.string.str_format_selected_num), selectSoundList.size()));
    }

    private void getSoundList(String name) {
        // The adapter keeps the search text. An empty string loads every group collapsed.
        adapter.setSearchContent(name);
        Http.perform(Kalle.get(API.CHOOSE_SOUND_LIST).param("audioType", audioType).param("name", name), this, body -> {
            groups = GSON.fromJson(body.getAsJsonObject("data").get("list"), new TypeToken<List<RootNode>>() {
            }.getType());
            for (RootNode group : groups) {
                // 搜索时展开分组以显示匹配的声音
                group.setExpanded(!name.isEmpty());
                for (BaseNode child : group.getChildNode()) {
                    // The check flags are restored by id, because the fresh nodes from the server
                    // carry none.
                    for (SecondNode sound : selectSoundList) {
                        if (sound.getId() == ((SecondNode) child).getId()) ((SecondNode) child).setCheck(true);
                    }
                }
            }
            adapter.setList(groups);
            refresh();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStatusEvent(CheckStatusEvent event) {
        // Runs the same removal as tapping that sound, then redraws.
        uncheck(event.id);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearAllCheckStatusEvent(ClearAllCheckStatusEvent event) {
        // Clears the shared list and every visible flag, so both stay empty together.
        selectSoundList.clear();
        for (RootNode group : groups) {
            for (BaseNode child : group.getChildNode()) ((SecondNode) child).setCheck(false);
        }
        refresh();
    }
}
