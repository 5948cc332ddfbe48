/*
 * Handles broadcasts for received JPush custom messages and ignores every other action. The JSON
 * text in the extras is checked with JSONObject, mapped by Gson onto a
 * MessageEntity.DataBean.ResultsBean, and shown as a notification. Tapping the notification opens
 * MessageShowActivity with the entity and a click flag as extras. A message with missing extras,
 * missing JSON or invalid JSON shows nothing.
 */
package com.bramevia.microstudy.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import cn.jpush.android.api.JPushInterface;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.MessageShowActivity;
import com.bramevia.microstudy.entitys.MessageEntity;
import com.bramevia.microstudy.utils.NotifyUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)){
            Bundle bundle = intent.getExtras();
            String message = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (message == null) return;
            try {
                // Parsing into a JSONObject first means that text which is not a JSON object
                // throws JSONException. That exception is caught below, and no notification is
                // shown.
                JSONObject object = new JSONObject(message);
                Gson gson = new Gson();
                MessageEntity.DataBean.ResultsBean entity = gson.fromJson(object.toString(), MessageEntity.DataBean.ResultsBean.class);
                showNotice(context,entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showNotice(Context context, MessageEntity.DataBean.ResultsBean entity) {
        Intent LaunchIntent = new Intent(context,
                MessageShowActivity.class);
        // Starting an activity from a receiver's Context requires a new task.
        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LaunchIntent.putExtra("com.bramevia.key.KEY_ACTION_NOTICE_CLICK", true);
        LaunchIntent.putExtra("com.bramevia.key.DATA",entity);
        // The request code comes from uptime milliseconds, so notifications posted at different
        // milliseconds get separate PendingIntents. FLAG_UPDATE_CURRENT only replaces the extras
        // of one that shares the same code.
        PendingIntent contentIntent = PendingIntent
                .getActivity(
                        context,
                        // the real notice id will obtain from data item
                        (int) SystemClock.uptimeMillis(),
                        LaunchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = entity.getTitle();
        String contentText = entity.getDescribe();
        int smallIconId = R.mipmap.ic_launcher;
        NotifyUtil notify=new NotifyUtil(context, entity.getId());
        // Uses a fixed heading, with the entity's title and description as the notification's
        // title and text.
        notify.notify_normail_moreline(contentIntent, smallIconId, "您有一条新通知",
                contentTitle, contentText, true, true, true);
    }
}
