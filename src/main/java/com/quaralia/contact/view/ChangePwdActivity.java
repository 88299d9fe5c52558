/*
 * Lets the user change their password: the navigation bar offers cancel on the left and save on
 * the right. Save validates the three fields in order, then sends the encrypted old and new
 * passwords. A successful change shows a message and logs the user out through AppContext; a
 * failure shows the server message or a default one.
 */
package com.quaralia.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import okhttp3.ResponseBody;
import retrofit2.Call;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.encrypt.EncryptUtil;
import com.google.gson.JsonObject;

public class ChangePwdActivity extends FrmBaseActivity{

	private EditText	oldPwdEdit;
	private EditText	newPwdEdit;
	private EditText	confirmPwdEdit;

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wpl_changedpwd_activity);
		setNbTitle(getString(R.string.pwd_change_title));
		initViews();
	}

	public void initViews(){
		// Hides the back arrow so the left text button serves as cancel.
		getNbViewHolder().backButton.setVisibility(View.GONE);

		getNbViewHolder().tvLeft.setText(getString(R.string.cancel));
		getNbViewHolder().tvLeft.setVisibility(View.VISIBLE);

		getNbViewHolder().tvRight[0].setText(getString(R.string.save));
		getNbViewHolder().tvRight[0].setVisibility(View.VISIBLE);

		oldPwdEdit = (EditText) findViewById(R.id.et_oldpwd);
		newPwdEdit = (EditText) findViewById(R.id.et_newpwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_confirmnewpwd);
	}

	@Override public void onNbLeft(View view){
		super.onNbLeft(view);
		finish();
	}

	/**
	 * Every right-bar index triggers the save; only index 0 is made visible.
	 */
	@Override public void onNbRight(View view, int index){
		super.onNbRight(view, index);
		// Values are trimmed, so " abc " and "abc" count as the same password, both in the checks
		// and in what is sent.
		String oldPassword = oldPwdEdit.getText().toString().trim();
		String newPassword = newPwdEdit.getText().toString().trim();
		String newConfirmPwd = confirmPwdEdit.getText().toString().trim();
		// Checks stop at the first failure; the empty-field checks move focus and the caret to the
		// end of the offending field.
		if (TextUtils.isEmpty(oldPassword)){
			toast(getString(R.string.pwd_input_old));
			oldPwdEdit.requestFocus();
			oldPwdEdit.setSelection(oldPwdEdit.getText().length());
			return;
		}
		if (TextUtils.isEmpty(newPassword)){
			toast(getString(R.string.pwd_input_new));
			newPwdEdit.requestFocus();
			newPwdEdit.setSelection(newPwdEdit.getText().length());
			return;
		}
		// Reuses the new-password prompt for an empty confirmation field.
		if (TextUtils.isEmpty(newConfirmPwd)){
			toast(getString(R.string.pwd_input_new));
			confirmPwdEdit.requestFocus();
			confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
			return;
		}
		if (!TextUtils.equals(newPassword, newConfirmPwd)){
			toast(getString(R.string.pwd_notsame_error));
			return;
		}
		// Example: old "abc" with new and confirm "abc" passes the match check but stops here.
		if (TextUtils.equals(newPassword, oldPassword)){
			toast(getString(R.string.pwd_same_error));
			return;
		}
		showLoading();
		// Both passwords go through EncryptUtil.encrypt before they reach AddressRequests.
		Call<ResponseBody> apiCall = AddressRequests
				.editPassword(EncryptUtil.encrypt(oldPassword), EncryptUtil.encrypt(newPassword));
		new SimpleRequest(pageControl, apiCall, new RequestCallback<JsonObject>(){
			@Override public void onSuccess(JsonObject object){
				hideLoading();
				toast(getString(R.string.user_change_success));
				AppContext.getInstance().logout(pageControl);
			}

			@Override
			public void onError(int errorCode, @Nullable String message, @Nullable JsonObject object){
				hideLoading();
				// Falls back to the localized failure text when the server gives no message.
				pageControl.showToast(TextUtils.isEmpty(message) ? getString(R.string.pwd_change_fail) : message);
			}
		}).call();
	}

	public static void go(Context context){
		context.startActivity(new Intent(context, ChangePwdActivity.class));
	}
}
