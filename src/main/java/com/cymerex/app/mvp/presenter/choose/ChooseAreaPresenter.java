package com.cymerex.app.mvp.presenter.choose;

import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.contract.choose.ChooseAreaContract;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 区域列表：按级别分页获取区域
 */
public class ChooseAreaPresenter {

    private final ChooseAreaContract.View view;

    public ChooseAreaPresenter(ChooseAreaContract.View view) {
        this.view = view;
    }

    /**
     * 某级别的第一页；level为0时由服务器取默认级别
     */
    public void getAreaList(int level, int page, int limit) {
        view.showProgress();
        request(level, page, limit, false);
    }

    /**
     * 某级别的下一页
     */
    public void getMoreAreaList(int level, int page, int limit) {
        request(level, page, limit, true);
    }

    private void request(int level, int page, int limit, boolean more) {
        Kalle.get(API.AREA_LIST)
                .addHeader("token", LocalData.getToken())
                .param("level", level)
                .param("page", page)
                .param("limit", limit)
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        if (response.isSucceed() && response.code() == 200) {
                            if (response.succeed().get("code").getAsInt() == 1000) {
                                AreaInfo info = JSON.parseObject(response.succeed().get("data").toString(), AreaInfo.class);
                                if (more) {
                                    view.showMoreAreaInfo(info);
                                } else {
                                    view.showAreaInfo(info);
                                }
                            } else {
                                T.s(response.succeed().get("message").getAsString());
                            }
                        } else {
                            T.s(String.valueOf(response.code()));
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        T.s(R.string.str_network_error);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        view.disProgress();
                    }
                });
    }
}
