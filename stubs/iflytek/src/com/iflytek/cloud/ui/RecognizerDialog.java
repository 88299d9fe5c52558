// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served).
// The SDK's dialog records the microphone and has the cloud service recognize it; there is no
// microphone nor service here, so the dialog holds a text field instead: the text the user types
// in it is returned, on OK, as the recognition result (isLast true), in the JSON that msc's
// SpeechRecognizerHelper reads: {"": [{"": [{"": text}]}]} (words, candidates, word: the names
// it reads are empty). Cancel returns nothing.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;
    private EditText input;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
    }

    /** The SDK passes these to the cloud service; there is none here. */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(getContext());
        layout.addView(input);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                dismiss();
                if (listener != null) {
                    // Nothing here ever calls onError, unlike the SDK's dialog, which reports
                    // failures such as no speech through it.
                    listener.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        input.setText("");
    }

    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("", text);
            JSONObject candidates = new JSONObject().put("", new JSONArray().put(word));
            return new JSONObject().put("", new JSONArray().put(candidates)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
