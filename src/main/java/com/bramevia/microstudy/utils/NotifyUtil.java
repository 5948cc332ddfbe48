/*
 * Posts one notification under the id fixed at construction, so a later post with the same id
 * replaces it rather than adding another. The sound, vibrate and lights flags become default bits
 * before Android 8. From Android 8 they become settings of the single channel that every notice
 * from this class shares.
 */
package com.bramevia.microstudy.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bramevia.microstudy.R;

/**
 * 发送通知栏通知；同一个notifyId的通知可用NotificationManager.cancel(notifyId)取消
 */
public class NotifyUtil {
    /**
     * Every notice from this class uses this one channel, whatever flags it is posted with.
     */
    private static final String CHANNEL_ID = "com.bramevia.microstudy.notice";

    private final Context mContext;
    private final int mNotifyId;
    /**
     * Fetched once in the constructor; used both to create the channel and to post.
     */
    private final NotificationManager mManager;

    public NotifyUtil(Context context, int notifyId) {
        this.mContext = context;
        this.mNotifyId = notifyId;
        this.mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 多行文字的通知，点击后打开pIntent并自动消失
     *
     * @param sound   是否响铃
     * @param vibrate 是否振动
     * @param lights  是否闪灯
     */
    public void notify_normail_moreline(PendingIntent pIntent, int smallIcon, String ticker,
                                        String title, String content, boolean sound, boolean vibrate, boolean lights) {
        // Bit mask for setDefaults: sound and lights alone give DEFAULT_SOUND | DEFAULT_LIGHTS; no
        // flags give 0, meaning no default sound, vibration or lights.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;

        // Before Android 8 there are no channels, so the builder's channel id has no effect and
        // the defaults bits apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the channel decides sound, vibration and lights. Its settings are
            // fixed when it is first created, so the first notice's flags stay in force.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notify_channel_notice), NotificationManager.IMPORTANCE_DEFAULT);
            // Only sound needs an explicit off, since a new channel at default importance
            // otherwise plays the default sound.
            if (!sound) channel.setSound(null, null);
            channel.enableVibration(vibrate);
            channel.enableLights(lights);
            mManager.createNotificationChannel(channel);
        }

        // BigTextStyle shows the whole content when expanded, while setContentText gives the
        // collapsed one-line form; auto-cancel removes the notice once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults)
                .setAutoCancel(true);
        mManager.notify(mNotifyId, builder.build());
    }
}
