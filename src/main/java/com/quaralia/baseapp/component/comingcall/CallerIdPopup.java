/*
 * Shows a caller-ID banner while the phone rings. In the ringing state it looks up the incoming
 * number in the contact handle's Frame_User table and, if a name is found, adds a translucent
 * full-width TextView as an overlay window. In the idle state it removes that view. The view and
 * WindowManager are static, so the instance that removes the banner need not be the one that added
 * it. Any exception during a state change is caught and printed, so a failed lookup or a refused
 * window simply means no banner.
 */
package com.quaralia.baseapp.component.comingcall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.workplatform.session.AppSession;

/**
 * 手机来电状态监听
 *
 */

public class CallerIdPopup extends PhoneStateListener {

    /**
     * Static and shared by every instance: each ringing event replaces the reference, and an idle
     * event from any instance removes the latest banner.
     */
    private static TextView popupView;
    private static WindowManager windowManager;
    private Context context;

    public CallerIdPopup(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 电话空闲状态(挂断或无来电)
                    // Both stay null until a banner has been shown, and they keep their old values
                    // after removal.
                    if (windowManager != null && popupView != null) {
                        windowManager.removeView(popupView);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 电话在响铃状态
                    // A null or empty name means no banner at all, for example for unknown numbers
                    // or numbers shorter than 11 characters.
                    String contactName = queryContactName(incomingNumber);
                    if (!TextUtils.isEmpty(contactName)) {
                        popupView = new TextView(context);
                        popupView.setBackgroundColor(Color.parseColor("#16ABEA"));
                        popupView.setTextColor(Color.WHITE);
                        popupView.setText(contactName);
                        popupView.setTextSize(20);
                        popupView.setPadding(30, 30, 30, 30);
                        popupView.setGravity(Gravity.CENTER);

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // Window type: TYPE_SYSTEM_OVERLAY when SYSTEM_ALERT_WINDOW is granted;
                        // otherwise TYPE_PHONE on API levels above M, and TYPE_TOAST on M and
                        // below.
                        if (hasOverlayPermission()) {
                            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;// 系统提示类型
                        } else {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                params.type = WindowManager.LayoutParams.TYPE_PHONE;// 系统提示类型
                            } else {
                                params.type = WindowManager.LayoutParams.TYPE_TOAST; // 系统提示类型
                            }
                        }
                        // Not focusable and not touch-modal, so the banner never takes key input
                        // and touches outside it reach the call screen beneath.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.alpha = 0.7f;

                        // The manager is fetched only when a banner is added, which is why the
                        // idle branch checks it for null.
                        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        windowManager.addView(popupView, params);
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK: // 电话接通或拨出状态
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "DisplayName\nOuName" for the first Frame_User row whose Mobile, Telephoneoffice or
     * Telephonehome contains the number, or just the name if OuName is empty. It returns null when
     * the number is empty or shorter than 11 characters, when there is no contact handle or
     * helper, or when no row has a name. For example, DisplayName "Li" with OuName "Sales" gives
     * "Li\nSales".
     */
    private String queryContactName(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String result = null;
        if (phoneNumber.length() >= 11) {
            IContactHandle contactHandle = AppSession.getInstance().getContactHandle();
            if (contactHandle != null && contactHandle.getDBHelper() != null) {
                SQLiteDatabase db = contactHandle.getDBHelper().getWritableDatabase();
                String sql = "select DisplayName,OuName from Frame_User where Mobile like ? or Telephoneoffice like ? or Telephonehome like ?";
                // Each pattern wraps the number in % signs, so a column matches if it contains the
                // number anywhere; only the first row is read.
                Cursor cursor = db.rawQuery(sql, new String[] {"%" + phoneNumber + "%", "%" + phoneNumber + "%",
                        "%" + phoneNumber + "%"});
                if (cursor != null) {
                    String name = null;
                    String ouname = null;
                    if (cursor.moveToNext()) {
                        name = cursor.getString(0);
                        ouname = cursor.getString(1);
                    }
                    cursor.close();
                    if (!TextUtils.isEmpty(name)) {
                        result = name;
                        if (!TextUtils.isEmpty(ouname)) {
                            result = name + "\n" + ouname;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Asks PackageManager whether this package holds SYSTEM_ALERT_WINDOW.
     */
    private boolean hasOverlayPermission() {
        String pckName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        int result = pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pckName);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
