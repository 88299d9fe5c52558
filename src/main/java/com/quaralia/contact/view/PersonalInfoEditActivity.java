/*
 * Edits one profile field: the intent supplies the field key and its current text, and the
 * navigation bar's left and right texts become Cancel and Save. The key chooses both the keyboard
 * type and the check run on save. Save trims the text, shows loading and sends key and value
 * through AddressRequests.editPersonalInfo with SimpleRequest. Success closes the page, and an
 * error toasts the server message or a generic failure. A clear button shows only while the box
 * holds text.
 */
package com.quaralia.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.verify.Validator;
import com.google.gson.JsonObject;

/**
 * 我的-个人信息编辑页面
 */
public class PersonalInfoEditActivity extends FrmBaseActivity {

    /* Controls */
    private ImageView clearButton;
    private EditText inputField;

    private String initialText;
    /**
     * Read from the "key" extra; its substrings choose keyboard and validation, so it must be
     * non-null when initViews reaches the contains checks.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.wpl_edit_activity);
        initViews();
    }

    public void initViews() {
        // The back arrow is hidden and the left text acts as Cancel; onNbLeft closes without
        // saving.
        getNbViewHolder().backButton.setVisibility(View.GONE);
        getNbViewHolder().tvLeft.setText(getString(R.string.cancel));
        getNbViewHolder().tvLeft.setVisibility(View.VISIBLE);
        getNbViewHolder().tvRight[0].setText(getString(R.string.save));
        getNbViewHolder().tvRight[0].setVisibility(View.VISIBLE);

        key = getIntent().getStringExtra("key");
        initialText = getIntent().getStringExtra("text");

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        // Setting empty text also fires onTextChanged, which then hides this button.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputField.setText("");
            }
        });

        inputField = (EditText) findViewById(R.id.et);
        // Substring match: any key containing mobile or phone gets the phone keyboard, including
        // shortmobile and telephoneoffice; keys containing mail get the email variation.
        if (key.contains("mobile") || key.contains("phone")) {
            inputField.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (key.contains("mail")) {
            inputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text hides the clear button, and any text shows it.
                if (charSequence.length() < 1) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Set after the watcher is attached so the clear button matches the initial text; the
        // cursor is then placed at its end.
        inputField.setText(initialText);
        inputField.setSelection(initialText.length());
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        finish();
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        String info = inputField.getText().toString().trim();

        // telephoneoffice is checked first because it contains "phone" and would otherwise need a
        // valid mobile; shortmobile is exempted inside the phone branch. Example: key "mobile"
        // with "123" toasts the format error and returns before any request.
        if (TextUtils.equals("telephoneoffice", key)) {
            //不验证
        } else if (key.contains("mobile") || key.contains("phone")) {
            if (TextUtils.equals("shortmobile", key)) {
                //不验证
            } else if (!Validator.isMobile(info)) {
                toast(getString(R.string.toast_mobile_format_error));
                return;
            }
        } else if (key.contains("mail")) {
            if (!Validator.isEmail(info)) {
                toast(getString(R.string.toast_email_format_error));
                return;
            }
        }

        showLoading();

        // The trimmed text is sent under the field key.
        retrofit2.Call<ResponseBody> request = AddressRequests.editPersonalInfo(key, info);
        new SimpleRequest(pageControl, request, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                // Loading is hidden on both outcomes; on success the page closes itself.
                hideLoading();
                toast(getString(R.string.toast_save_success));
                pageControl.getActivity().finish();
            }

            @Override
            public void onError(int errorCode, @Nullable String errorDesc, @Nullable JsonObject object) {
                hideLoading();
                // A null or empty error message falls back to the generic save failure, and the
                // page stays open so the user can try again.
                toast(TextUtils.isEmpty(errorDesc) ? getString(R.string.toast_save_fail) : errorDesc);
            }
        }).call();
    }

    /**
     * 页面跳转方法
     */
    public static void go(Context context, String title, String info, String key) {
        // info goes into "text" and key into "key", the two extras that initViews reads.
        Intent intent = new Intent(context, PersonalInfoEditActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("text", info);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }
}
