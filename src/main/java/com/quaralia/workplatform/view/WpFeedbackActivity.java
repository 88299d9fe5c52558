/*
 * Collects free-text feedback and submits it. The title bar's left text cancels and its first
 * right text submits. onNbRight checks the trimmed text, shows a loading indicator and sends the
 * text through PlatformRequests.sendFeedback wrapped in a SimpleRequest. The page closes only when
 * the request reports success.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.workplatform.api.PlatformRequests;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * 意见反馈
 */
public class WpFeedbackActivity extends FrmBaseActivity {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.wpl_feedback_activity);
        setNbTitle(getString(R.string.feedback_title));
        initView();
    }

    public void initView() {
        // The back arrow is swapped for a left text button, so leaving goes through onNbLeft,
        // which finishes the page.
        getNbViewHolder().backButton.setVisibility(View.GONE);
        getNbViewHolder().tvLeft.setText(getString(R.string.cancel)); //设置标题栏左侧文字
        getNbViewHolder().tvLeft.setVisibility(View.VISIBLE);

        getNbViewHolder().tvRight[0].setText(getString(R.string.submit));
        getNbViewHolder().tvRight[0].setVisibility(View.VISIBLE);

        contentEdit = findViewById(R.id.et_content);
    }


    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        // The index is not checked, so any right title-bar button submits; only the first one is
        // made visible.
        super.onNbRight(v, index);
        // Because of the trim, input made only of spaces counts as empty and is rejected before
        // any request is built.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.feedback_is_empty));
        } else {
            pageControl.showLoading(getResources().getString(R.string.feedback_loading));
            Call<ResponseBody> apiCall = PlatformRequests.sendFeedback(content);
            new SimpleRequest(pageControl, apiCall, new RequestCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {
                    // Both callbacks hide the loading indicator first, because showLoading was
                    // called before the request started.
                    pageControl.hideLoading();
                    toast(getString(R.string.feedback_thanks));
                    finish();
                }

                @Override
                public void onError(int resultCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                    pageControl.hideLoading();
                    // The server's message is preferred, and a null or empty one falls back to the
                    // generic submit-error string. The page stays open so the user can edit and
                    // retry.
                    pageControl.showToast(TextUtils.isEmpty(errorMsg) ? getString(R.string.toast_submit_error) : errorMsg);
                }
            }).call();
        }
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, WpFeedbackActivity.class));
    }
}
