/*
 * Default HandlerDao. On success it parses the JSON into JsonData of User and hands it to the
 * activity's showUserScodeDeprecatedDialog. Failure and missing network show centered toasts, and
 * the remaining callbacks do nothing.
 */
package com.lanrevo.handler;

import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.entity.User;
import com.lanrevo.widget.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class OnBaseHandler implements HandlerDao {
    private BaseActivity baseActivity;

    @Override
    public void onStart() {

    }

    public OnBaseHandler(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * With this constructor baseActivity stays null, so onSuccess still parses the response but
     * shows no dialog.
     */
    public OnBaseHandler() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        JsonData<User> jsonData = new JsonData<User>(response, User.class);
        if (baseActivity != null) {
            baseActivity.showUserScodeDeprecatedDialog(jsonData);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        ToastUtil.getInstance().toastInCenter(App.getContext(), "请求服务器失败，请稍候再试");
    }

    @Override
    public void noNetWork() {
        ToastUtil.getInstance().toastInCenter(App.getContext(), "无网络连接");

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onFinish() {

    }

}
