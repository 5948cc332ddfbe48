/*
 * Lets the user change their password. The submit listener checks the three fields and that the
 * new password matches the confirmation. It then sends a modify request through CourseService
 * under TAG_MODIFY_PASSWORD. The response listener is registered in onCreate and reacts only to
 * that tag: it closes the progress dialog, shows a toast and finishes the screen on a non-null
 * reply. The same tag is used to detect a pending request and to cancel one.
 */
package com.bramevia.microstudy.actions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.service.BaseRequest;
import com.bramevia.microstudy.service.CourseService;
import com.bramevia.microstudy.service.message.RequestMessage;

import mehdi.sakout.fancybuttons.FancyButton;

public class ModifyPasswordActivity extends BaseAppCompatActivity {

    private FormEditText mCurrentPassword;
    private FormEditText mNewPassword;
    private FormEditText mConfirmPassword;
    /**
     * Every step of the request's life looks it up by this exact string: sending it, the in-flight
     * check, response filtering and cancellation. Changing it in one place alone would break the
     * others.
     */
    private final String TAG_MODIFY_PASSWORD = "tag.video.TAG_MODIFY_PASSWORD";

    private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 若输入框为空，则不进行操作
            if (!mCurrentPassword.testValidity() || !mNewPassword.testValidity() || !mConfirmPassword.testValidity()) return;
            // 若两次输入的密码不一致
            if(!TextUtils.equals(mNewPassword.getText(), mConfirmPassword.getText())) {
                CommonApp.showToast(getApplicationContext(), R.string.validate_twice_disaffinity_message);
                return;
            }
            // 正在网络请求
            if(!mService.isFinishedRequest(TAG_MODIFY_PASSWORD)) return;
            // 设置对话框内容
            setProgressDialogMessage(getResources().getString(R.string.submit_modify_progress));
            showProgressDialog();
            // 发起请求
            String currentPassword = mCurrentPassword.getText().toString();
            String newPassword     = mNewPassword.getText().toString();
            // Only the current and new passwords are sent; the confirmation field serves only the
            // local match check above.
            mService.modifyPassword(TAG_MODIFY_PASSWORD, currentPassword, newPassword);
        }
    };

    private CourseService mService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_modify_password_layout);
        mService = new CourseService(this);
        // Registering here routes every CourseService response to onResponse, which is already
        // built because field initializers run at construction, before onCreate.
        mService.setOnResponseResultListener(onResponse);
    }

    @Override
    protected void setupViews() {
        mCurrentPassword = (FormEditText) findViewById(R.id.settings_current_password);
        mNewPassword     = (FormEditText) findViewById(R.id.settings_new_password);
        mConfirmPassword = (FormEditText) findViewById(R.id.settings_confirm_password);
        FancyButton mSubmit = (FancyButton) findViewById(R.id.settings_modify_submit);
        mSubmit.setOnClickListener(mSubmitClickListener);
    }

    private final BaseRequest.DefaultResponseResult onResponse = new BaseRequest.DefaultResponseResult() {
        @Override
        public void onResponseComplete(Object tag, RequestMessage message) {
            // The tag filter ignores any other request this service might report.
            if(tag.equals(TAG_MODIFY_PASSWORD)) {
                dismissProgressDialog();
                // A null message is the only case treated as failure; any non-null reply is shown
                // as the server's text and the screen closes.
                if(message == null) {
                    CommonApp.showToast(getApplicationContext(), R.string.form_modify_password_fail);
                } else {
                    CommonApp.showToast(getApplicationContext(), message.getMessage());
                    finish();
                }
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if(tag.equals(TAG_MODIFY_PASSWORD)) {
                dismissProgressDialog();
                CommonApp.showToast(getApplicationContext(), error.getMessage());
            }
        }
    };

    /**
     * Cancels the pending request by the same tag used to send it.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mService.cancelRequest(TAG_MODIFY_PASSWORD);
        }
    };

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
