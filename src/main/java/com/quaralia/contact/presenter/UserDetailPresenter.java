/*
 * Shows and edits the signed-in user's details. The constructor builds a model for the session
 * user, registers a listener and renders five contact rows with empty values. loadUser fetches the
 * detail, and the listener redraws the title, sex and the same five rows with real values.
 * renderRows turns each row map into a view, and editable rows send their map to a
 * FieldClickListener once the detail has loaded. The class also uploads a new photo and refreshes
 * every copy of its URL, and asks for confirmation before logging out.
 */
package com.quaralia.contact.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.contact.model.UserDetailModel;
import com.quaralia.contact.model.UserDetailModelImpl;
import com.quaralia.contact.model.bean.UserDetailBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户详情管理逻辑
 */
public class UserDetailPresenter {
    //data
    private UserDetailModel model;
    //status
    private LinearLayout container;//字段列表的父容器

    //listener
    private FieldClickListener listener;//字段点击事件

    /**
     * Supplies views, context, loading and toasts for every method here.
     */
    private ActivityHost activity;

    public UserDetailPresenter(ActivityHost activity) {
        this.activity = activity;
        // Keyed by the session account's userguid, so an account must be in the session when this
        // is built.
        model = new UserDetailModelImpl(AppSession.getInstance().getAccount().userguid);
        model.setRequest(AddressRequests.getPersonalDetail());
        container = (LinearLayout) activity.findViewById(R.id.ll_parent);
        // Registered through the same setCallback that callers can use to pass another listener to
        // the model.
        setupDataListener();
        //构建contactRow
        List<Map<String, String>> rows = new ArrayList<>();
        // Placeholder rows: editable, with empty info shown as the "none" text until data arrives.
        // They carry no KEY_TAG, unlike the rows built after loading.
        rows.add(buildRow(activity.getContext().getString(R.string.contact_mobile_num), "1"));
        rows.add(buildRow(activity.getContext().getString(R.string.contact_office_num), "1"));
        rows.add(buildRow(activity.getContext().getString(R.string.contact_short_num), "1"));
        rows.add(buildRow(activity.getContext().getString(R.string.contact_home_num), "1"));
        rows.add(buildRow(activity.getContext().getString(R.string.contact_mail_address), "1"));
        renderRows(rows);
    }
    
    private void setupDataListener(){
        setCallback(new ValueListener() {
            @Override
            public void onValue(Object data) {
                // The title and sex views fall back to the "none" text when the value is empty.
                UserDetailBean bean = model.getDetail();
                ((TextView) activity.findViewById(com.quaralia.core.R.id.tv_title)).setText(TextUtils.isEmpty(bean.title) ? activity.getContext().getString(R.string.user_add_none) : bean.title);
                ((TextView) activity.findViewById(R.id.tv_sex)).setText(TextUtils.isEmpty(bean.sex) ? activity.getContext().getString(R.string.user_add_none) : bean.sex);

                //显示状态
                List<Map<String, String>> rows = new ArrayList<>();
                // Each row's KEY_TAG names the bean field it shows, such as "mobile", so the click
                // listener can tell which field was tapped.
                Map<String, String> row = new HashMap<>();
                row.put("KEY_TITLE", activity.getContext().getString(R.string.contact_mobile_num));
                row.put("KEY_INFO", bean.mobile);
                row.put("KEY_TAG", "mobile");
                row.put("KEY_EDITENABLE", "1");
                rows.add(row);
                row = new HashMap<>();
                row.put("KEY_TITLE", activity.getContext().getString(R.string.contact_office_num));
                row.put("KEY_INFO", bean.telephoneoffice);
                row.put("KEY_TAG", "telephoneoffice");
                row.put("KEY_EDITENABLE", "1");
                rows.add(row);
                row = new HashMap<>();
                row.put("KEY_TITLE", activity.getContext().getString(R.string.contact_short_num));
                row.put("KEY_INFO", bean.shortmobile);
                row.put("KEY_TAG", "shortmobile");
                row.put("KEY_EDITENABLE", "1");
                rows.add(row);
                row = new HashMap<>();
                row.put("KEY_TITLE", activity.getContext().getString(R.string.contact_home_num));
                row.put("KEY_INFO", bean.telephonehome);
                row.put("KEY_TAG", "telephonehome");
                row.put("KEY_EDITENABLE", "1");
                rows.add(row);
                row = new HashMap<>();
                row.put("KEY_TITLE", activity.getContext().getString(R.string.contact_mail_address));
                row.put("KEY_INFO", bean.email);
                row.put("KEY_TAG", "email");
                row.put("KEY_EDITENABLE", "1");
                rows.add(row);
                renderRows(rows);
            }
        });
    }

    // 构建键值类型的contactRow
    public Map<String, String> buildRow(String title, String editable) {
        // Info starts empty, so renderRows shows the grey placeholder.
        Map<String, String> map = new HashMap<>();
        map.put("KEY_TITLE", title);
        map.put("KEY_EDITENABLE", editable);
        map.put("KEY_INFO", "");
        return map;
    }

    //加载数据
    public void loadUser() {
        // The result arrives through the ValueListener given to the model.
        model.loadDetail(activity);
    }
    
    public void setCallback(ValueListener callback) {
		model.setCallback(callback);
	}

    //region 渲染状态
    public void setListener(FieldClickListener listener) {
        this.listener = listener;
    }

    /**
     * 渲染contactrow，用于状态变更
     */
    public void renderRows(List<Map<String, String>> rows) {
        // Clears the old views, so each call replaces the rows rather than adding to them.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity.getContext());
        View contactrow;
        for (int i = 0; i < rows.size(); i++) {
            contactrow = inflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);        // 获取每个字段的三条线
            View topline = contactrow.findViewById(R.id.toplien);
            View middleline = contactrow.findViewById(R.id.middlelien);
            View bottomline = contactrow.findViewById(R.id.bottomlien);
            // 获取布局组件
            final TextView tv_title = (TextView) contactrow.findViewById(R.id.tv_title);
            final DrawableText tv_value = (DrawableText) contactrow.findViewById(R.id.tv_value);
            // Row 0 gets the top line, every other row a middle line, and the last row also a
            // bottom line; a single row shows both top and bottom.
            if (i == 0) {
                topline.setVisibility(View.VISIBLE);
            } else {
                middleline.setVisibility(View.VISIBLE);
            }
            if (i == rows.size() - 1) {
                bottomline.setVisibility(View.VISIBLE);
            }

            // 读取标题、内容
            String title = rows.get(i).get("KEY_TITLE");
            String info = rows.get(i).get("KEY_INFO");
            String editEnable = rows.get(i).get("KEY_EDITENABLE");
            // The row map itself is the tag and is read back in the click handler.
            contactrow.setTag(rows.get(i));
            tv_title.setText(title);
            // A null or empty value shows the "none" text in light grey; real values show in
            // black.
            if (TextUtils.isEmpty(info)) {
                tv_value.setTextColor(activity.getContext().getResources().getColor(R.color.text_lightgrey));
                tv_value.setText(activity.getContext().getString(R.string.user_add_none));
            } else {
                tv_value.setTextColor(activity.getContext().getResources().getColor(R.color.text_black));
                tv_value.setText(info);
            }
            // 设置字段点击事件
            if (editEnable != null && "1".equals(editEnable)) {
                tv_value.setDrawable(R.mipmap.img_arrows_btn, 3, -1, -1);
                contactrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks are ignored until the model has loaded, so placeholder rows never
                        // reach the listener.
                        if (listener != null && model.isLoaded()) {
                            listener.onFieldClick((Map<String, String>) view.getTag());
                        }
                    }
                });
            }
            container.addView(contactrow);
        }
    }
    //endregion

    //修改个人信息
    public void uploadPhoto(String filePath, final RoundedImageView photoView) {
        File file = new File(filePath);
        if (file.exists()) {
            // The suffix keeps the dot: "/sdcard/p.jpg" gives ".jpg".
            String suffix = filePath.substring(filePath.lastIndexOf("."), filePath.length());
            Call<ResponseBody> call = AddressRequests.editPhoto(suffix, FileUtil.encode(file));
            new SimpleRequest(activity, call, new RequestCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    activity.hideLoading();
                    // Runs before the session URL changes, so it clears the cache entries of the
                    // old photo.
                    clearPhotoCache();
                    if (response.has("photourl")) {
                        String s = response.get("photourl").getAsString();
                        // 更新内存、数据库数据
                        AppSession.getInstance().getAccount().photourl = s;
                        ImageLoader.getInstance().displayImage(AppSession.getInstance().getPhotoUrl(), photoView, AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
                        ContactDao.updatePhotoUrl(s);
                    }
                    // The success toast shows even when the response has no photourl.
                    activity.showToast(activity.getContext().getString(R.string.user_change_success));
                }

                @Override
                public void onError(int code, @Nullable String msg, @Nullable JsonObject extraData) {
                    activity.hideLoading();
                    // Uses the server's message and falls back to the generic failure text.
                    String s = TextUtils.isEmpty(msg) ? activity.getContext().getString(R.string.user_change_fail) : msg;
                    activity.showToast(s);
                }
            }).setAutoDealError(false).setAutoCancel(false).call();
        } else {
            // Both branches hide loading, so an indicator shown before the call ends either way.
            activity.hideLoading();
            activity.showToast(activity.getContext().getResources().getString(R.string.file_not_found));
        }
    }

    //退出登录
    public void confirmQuit() {
        DialogUtils.showConfirmDialog(activity.getContext(), activity.getContext().getString(R.string.prompt), activity.getContext().getString(R.string.user_quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the positive button logs out; the negative button has no listener.
                AppContext.getInstance().logout(activity);
            }
        }, null);
    }

    //清除头像缓存
    private void clearPhotoCache() {
        // Removes both the cached file and its disk-cache entry for the current photo URL.
        String photourl = AppSession.getInstance().getPhotoUrl();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.getDiskCache().get(photourl).delete();
        imageLoader.getDiskCache().remove(photourl);
    }

    /**
     * Receives the tapped row's map, with its title, info, editable flag and, after loading, its
     * tag.
     */
    public interface FieldClickListener {
        void onFieldClick(Map<String, String> user);
    }

}
