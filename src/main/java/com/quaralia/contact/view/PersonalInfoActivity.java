/*
 * Shows the session account's profile: photo, display name and units, with a row to change the
 * photo and an optional logout row. initViews reads the account from AppSession, joins the names
 * of the units ContactDao finds for the user, and hands logout, refresh and photo updates to
 * PersonalInfoPresenter. The presenter calls back through PersonalInfoListener to open the field
 * editor. A new photo goes from an ActionSheet to the camera or gallery through ImageHelper with
 * request codes 0 and 1, then through onActivityResult and compression to onCompressed, which
 * passes the file to the presenter. onResume asks the presenter to refresh each time the page
 * comes to the front.
 */
package com.quaralia.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.contact.R;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.contact.presenter.PersonalInfoPresenter;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.popup.ActionSheet;
import com.quaralia.core.util.misc.ImageHelper;
import com.quaralia.workplatform.session.AppSession;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的-个人信息Activity
 */
public class PersonalInfoActivity extends FrmBaseActivity implements View.OnClickListener,
        PersonalInfoPresenter.PersonalInfoListener, ImageHelper.OnCompressListener {

    /* Layout */
    private RelativeLayout headLayout;

    /**
     * Shown only when app_style is "0"; a tap calls presenter.logout.
     */
    private RelativeLayout quitLayout;

    /* Controls */
    public PersonalInfoPresenter presenter;

    /**
     * Shared by capture, pick and both compress calls, so the width limit set in initViews applies
     * to all of them.
     */
    public ImageHelper photoPicker;
    /**
     * Created on the first tap of the head row and reused on later taps.
     */
    public ActionSheet headDialog;
    private RoundedImageView headImage;
    private TextView nameText;
    private TextView deptText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_personalinfo_activity);
        setTitle(getString(R.string.user_title));
        initViews();
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        photoPicker = new ImageHelper();
        // The 360 limit is set before any capture or pick can use the picker.
        photoPicker.setMaxWidth(360);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headImage = (RoundedImageView) findViewById(R.id.iv_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        deptText = (TextView) findViewById(R.id.tv_dept);
        quitLayout = (RelativeLayout) findViewById(R.id.rl_quit);
        quitLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);

        /* 是否允许登出 */
        if ("0".equals(getString(R.string.app_style))) {
            quitLayout.setVisibility(View.VISIBLE);
        } else {
            quitLayout.setVisibility(View.GONE);
        }

        AccountBean account = AppSession.getInstance().getAccount();
        String dept = "";
        // With an empty userguid no units are looked up, and only the account's ouname is shown.
        if (!TextUtils.isEmpty(account.userguid)) {
            List<OUBean> ouBeanList = ContactDao.getOusByUser(account.userguid);
            // Each unit name gets a leading ";", so for account ouname A and units B and C the
            // line reads "A;B;C".
            for (OUBean ouBean : ouBeanList) {
                dept += ";" + ouBean.ouname;
            }
        }

        /* Controls */
        ImageLoader.getInstance().displayImage(AppSession.getInstance().getPhotoUrl(), headImage,
                AppContext.getImageOptions(R.mipmap.img_head_default_bg));
        nameText.setText(account.displayname);
        deptText.setText(account.ouname + dept);

        // Created after the views exist; Android calls onResume after onCreate, so refresh never
        // finds it unset.
        presenter = new PersonalInfoPresenter(pageControl);
        presenter.setListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == quitLayout) {
            presenter.logout();
        } else if (view == headLayout) {
            if (headDialog == null) {
                headDialog = new ActionSheet(getActivity());
                headDialog.setTitle(getString(R.string.user_change_head));
                headDialog.setItems(getString(R.string.take_photo), getString(R.string.album));
                headDialog.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View view) {
                        // Item 0 (take photo) starts with request code 0 and item 1 (album) with
                        // code 1; onActivityResult maps the same codes back.
                        if (index == 0) {
                            photoPicker.capture(pageControl.getActivity(), 0);
                        } else if (index == 1) {
                            photoPicker.pickImage(pageControl.getActivity(), 1);
                        }
                    }
                });
            }
            headDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing. The loading indicator is shown
        // here and the upload continues in onCompressed.
        if (resultCode == RESULT_OK) {
            // Codes match those given to capture and pickImage; the camera path compresses without
            // the result Intent, while the gallery path needs data.
            if (requestCode == 0) {
                photoPicker.compressCaptured(this);
            } else if (requestCode == 1) {
                photoPicker.compressResult(pageControl.getContext(), data, this);
            }
            showLoading();
        }
    }

    @Override
    public void openEditor(Map<String, String> data) {
        // The map comes from the presenter; a missing key yields null and is passed on unchanged.
        // The tag becomes the editor's "key" extra, which chooses its validation and the field
        // saved.
        String title = data.get("KEY_TITLE");
        String info = data.get("KEY_INFO");
        String tag = data.get("KEY_TAG");
        PersonalInfoEditActivity.go(pageControl.getContext(), title, info, tag);
    }

    @Override
    public void onCompressed(String filePath) {
        // Compression has finished; the file path and the image view go to the presenter together.
        presenter.updateHead(filePath, headImage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first display and on every return, for example after the editor closes.
        presenter.refresh();
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }
}
