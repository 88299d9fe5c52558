/*
 * Contract for one person's detail screen: load the detail and its parent units, report whether
 * anything loaded, expose a mail URL, and save the person as a recent contact.
 */
package com.quaralia.contact.model;

import com.quaralia.contact.model.bean.UserDetailBean;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 用户详情
 */
public interface UserDetailModel {

    /**
     * 将该用户添加到最近联系人
     */
    void addToRecentContacts();

    void loadDetail(ActivityHost host);

    void setCallback(ValueListener callback);

    void setRequest(retrofit2.Call<ResponseBody> request);

    boolean isLoaded();

    List<OUBean> getParentOus();

    UserDetailBean getDetail();

    String getMailSendUrl();
}
