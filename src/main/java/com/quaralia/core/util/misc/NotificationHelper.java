/*
 * Posts a notification built from the title and content set beforehand, with sound, vibration,
 * both or nothing chosen from the stored "SET_Notification" value. The builder, intent and ticker
 * live across calls to show, so what one call sets carries into the next.
 */
package com.quaralia.core.util.misc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.reflect.ResManager;

/**
 * 发送通知帮助类
 */
public class NotificationHelper {

    private Context context;
    private String title, content, ticker;
    private Intent intent;
    private boolean autoCancel = true;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    /**
     * 构造方法
     * @param ctx 上下文环境
     */
    public NotificationHelper(Context ctx) {
        this.context = ctx;
        manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(ctx);
    }

    /**
     * 设置通知标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置通知内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 显示通知
     * @param msgid 消息id，此id和消息内容对每一条消息来说都是唯一的,用来区分不同的消息通知
     */
    public void show(int msgid) {
        //通知显示类型设置
        String notificationSetting = KeyValueStore.get("SET_Notification");
        // "-1" posts nothing, "0" leaves whatever defaults an earlier call set, "1" sound, "2"
        // vibration; any other value, null included, turns all defaults on.
        if ("-1".equals(notificationSetting)) {
            // 不弹出通知
            return;
        }
        else if ("0".equals(notificationSetting)) {
            // 静默
        }
        else if ("1".equals(notificationSetting)) {
            // 铃声
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        else if ("2".equals(notificationSetting)) {
            // 振动
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        else {
            // 全部
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
        // The launch intent is stored in the field on first use and reused afterwards.
        if (intent == null) {
            intent = ClipboardUtil.getLaunchIntent(context);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes equal intents share one PendingIntent, its
        // extras replaced by the latest.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An empty ticker takes the msg_notification_ticker string, which is then kept.
        if (TextUtils.isEmpty(ticker)) {
            ticker = context.getResources().getString(R.string.msg_notification_ticker);
        }
        // autoCancel dismisses the notification when tapped; notify with an id already showing
        // replaces that notification.
        builder.setContentTitle(title).setContentText(content).setTicker(ticker)
                .setAutoCancel(autoCancel).setContentIntent(pendingIntent);
        // messageId最好每一条推送消息都使用不同的值。必须保证唯一性！！！
        manager.notify(msgid, builder.build());
    }
}
