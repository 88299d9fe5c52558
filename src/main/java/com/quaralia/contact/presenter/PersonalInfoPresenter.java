package com.quaralia.contact.presenter;

import com.quaralia.core.ui.app.ActivityHost;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

/**
 * 我的-个人信息：the signed-in user's detail through UserDetailPresenter; a tapped row goes to the
 * listener's editor.
 */
public class PersonalInfoPresenter {
    private UserDetailPresenter detailPresenter;

    public PersonalInfoPresenter(ActivityHost activity) {
        // Each instance owns its own UserDetailPresenter.
        detailPresenter = new UserDetailPresenter(activity);
    }

    /**
     * listener must not be null. It is called without a check when a row is tapped.
     */
    public void setListener(final PersonalInfoListener listener) {
        detailPresenter.setListener(new UserDetailPresenter.FieldClickListener() {
            @Override
            public void onFieldClick(Map<String, String> user) {
                // The field map from UserDetailPresenter is passed on unchanged.
                listener.openEditor(user);
            }
        });
    }

    /**
     * Reloads the detail from the local store and the server.
     */
    public void refresh() {
        detailPresenter.loadUser();
    }

    public void updateHead(String filePath, RoundedImageView headView) {
        detailPresenter.uploadPhoto(filePath, headView);
    }

    /**
     * Asks for confirmation, then logs out.
     */
    public void logout() {
        detailPresenter.confirmQuit();
    }

    public interface PersonalInfoListener {
        void openEditor(Map<String, String> data);
    }
}
