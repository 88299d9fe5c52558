/*
 * Shows a speech recognition dialog and turns its JSON results into text for a ValueListener. Each
 * result is parsed into words and stored in an ordered map under a key read from the same JSON.
 * The whole map is then joined and sent to the listener, so the callback fires once per result and
 * carries the text so far. startListening clears the map before each new dialog session.
 */
package com.quaralia.msc;

import android.content.Context;

import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.workplatform.contract2.ValueListener;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechRecognizerHelper {

    private Context context;
    private RecognizerDialog dialog;

    private ValueListener resultCallback;

    /**
     * LinkedHashMap keeps insertion order, so the joined text follows the order in which the keys
     * first arrived. A repeated key replaces its text in place.
     */
    private HashMap<String, String> results = new LinkedHashMap<>();

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {

            // Initialization failures show up only as a toast with the numeric code.
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.show(context, "" + code);
            }
        }
    };

    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult result, boolean isLast) {
            // isLast is ignored; every partial result is processed.
            handleResult(result);
        }

        public void onError(SpeechError error) {
        }

    };

    public SpeechRecognizerHelper(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new RecognizerDialog(context, initListener);
        dialog.setParameter("", "");
        dialog.setListener(dialogListener);
    }

    public void startListening() {

        // Does nothing while the dialog is already showing, so the results of an open session are
        // not wiped.
        if (dialog != null && !dialog.isShowing()) {
            results.clear();
            dialog.show();
        }
    }

    public void setResultCallback(ValueListener callback) {
        resultCallback = callback;
    }

    private void handleResult(RecognizerResult result) {

        String text = parseResultText(result.getResultString());

        String sn = null;
        // If the string is not valid JSON, sn stays null and the text is stored under the null
        // key, which LinkedHashMap accepts.
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.results.put(sn, text);

        StringBuilder sb = new StringBuilder();
        // Rebuilds the full text from every stored segment. For example, segments "he" and "llo"
        // stored under two keys give "hello".
        for (String key : this.results.keySet()) {
            sb.append(this.results.get(key));
        }

        if (resultCallback != null)
            resultCallback.onValue(sb.toString());
    }

    /**
     * Takes only the first candidate of each word item. Any parse error ends the loop and returns
     * the text gathered so far, which may be empty.
     */
    private String parseResultText(String jsonStr) {

        StringBuilder builder = new StringBuilder();

        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject resultJson = new JSONObject(tokener);
            JSONArray wsArray = resultJson.getJSONArray("");
            for (int i = 0; i < wsArray.length(); i++) {
                JSONObject wsItem = wsArray.getJSONObject(i);
                JSONArray cwArray = wsItem.getJSONArray("");
                JSONObject cwItem = cwArray.getJSONObject(0);
                builder.append(cwItem.getString(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

}
