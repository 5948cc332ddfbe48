/*
 * Displays one message passed through the intent extra "com.bramevia.key.DATA", showing its title,
 * sender, time and text. A "next" link opens a course or course package chosen by the message's
 * jump type, and it is hidden when the jump type is 0. Each onStart reports the message as read to
 * the server, and on a response code of 0 it cancels the system notification whose id equals the
 * message id.
 */
package com.bramevia.microstudy.actions;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MessageEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import okhttp3.Request;

public class MessageShowActivity extends BaseAppCompatActivity {

    private MessageEntity.DataBean.ResultsBean mParcelableExtra;
    private TextView mNext, mTitle, mAuthor, mCreateAt, mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_message_show_layout);
        // The text views are filled right after super.onCreate, so setupViews must already have
        // assigned them, and the extra must be present; otherwise the first getter call below
        // fails.
        mParcelableExtra = getIntent().getParcelableExtra("com.bramevia.key.DATA");

        mTitle.setText(mParcelableExtra.getTitle());
        mAuthor.setText(mParcelableExtra.getSend_user());
        mCreateAt.setText(getResources().getString(R.string.format_label_send_time
                , mParcelableExtra.getCreated_at()));
        mText.setText(mParcelableExtra.getDescribe());
        // A jump type of 0 means there is nothing to open, so the link is removed from the layout.
        if (mParcelableExtra.getJump_type() == 0)
            mNext.setVisibility(View.GONE);
    }

    @Override
    protected void setupViews() {
        mTitle = (TextView) findViewById(R.id.message_show_title);
        mAuthor = (TextView) findViewById(R.id.message_show_author);
        mCreateAt = (TextView) findViewById(R.id.message_show_createAt);
        mText = (TextView) findViewById(R.id.message_show_text);
        mNext = (TextView) findViewById(R.id.message_show_next);
        mNext.setOnClickListener(mNextClickListener);
    }

    private View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // 1 opens a course and 2 opens a course package; the target id goes under
            // "com.bramevia.key.ID".
            switch (mParcelableExtra.getJump_type()) {
                case 1:
                    intent.setClass(MessageShowActivity.this, CourseShowActivity.class);
                    break;
                case 2:
                    intent.setClass(MessageShowActivity.this, CoursePackageActivity.class);
            }
            // The target id travels under the same key for both destinations.
            intent.putExtra("com.bramevia.key.ID", mParcelableExtra.getJump_id());
            startActivity(intent);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so returning to the screen reports the read state again.
        RequestNet requestNet = new RequestNet(this);
        requestNet.setMessageReadState(mParcelableExtra.getId(),
                new ICallBackListener<ResponseInfoEntity>() {
                    @Override
                    public void onSuccessed(ResponseInfoEntity response) {
                        if (response.getCode() == 0) {
                            NotificationManager manager = (NotificationManager) getSystemService(
                                    NOTIFICATION_SERVICE);
                            // The notification is cancelled by the message id, so it must have
                            // been posted with that id as its notification id.
                            manager.cancel(mParcelableExtra.getId());
                        }
                    }

                    // Failures are ignored, so the notification stays visible.
                    @Override
                    public void onFailed(Request request, Exception e) {
                    }
                });
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
