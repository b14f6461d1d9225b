/*
 * Loads area lists one level at a time, a page at a time. The first page and every later page go
 * through the same request. A flag picks which view method gets the parsed AreaInfo, so the view
 * can either replace or append its list.
 */
package com.cymerex.app.mvp.presenter.choose;

import com.cymerex.app.http.API;
import com.cymerex.app.http.Http;
import com.cymerex.app.mvp.contract.choose.ChooseAreaContract;
import com.cymerex.app.mvp.model.AreaInfo;
import com.cymerex.app.utils.JSON;
import com.yanzhenjie.kalle.Kalle;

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
        // Only the first page shows a progress indicator; loading more pages does not.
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
        // The level, page and limit are sent as query parameters. The whole data element is parsed
        // as one AreaInfo.
        Http.data(Kalle.get(API.AREA_LIST).param("level", level).param("page", page).param("limit", limit), view, data -> {
            AreaInfo info = JSON.parseObject(data.toString(), AreaInfo.class);
            if (more) {
                view.showMoreAreaInfo(info);
            } else {
                view.showAreaInfo(info);
            }
        });
    }
}
