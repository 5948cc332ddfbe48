/*
 * Logs a user in after they pick one of three organizations. Each radio button sets its own
 * indicator image and the account hint, and the input fields take focus only once a choice exists.
 * Submitting checks that both fields are non-empty, then initToken shows a progress dialog, turns
 * the choice into a group id and calls RequestNet.execlLogin. A response code of 0 stores the
 * token in the default shared preferences and replaces this screen with MicroStudyActivity. Any
 * other code, or a failed request, is reported to the user, who stays here to try again.
 */
package com.bramevia.microstudy.actions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.LoginEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.KeyboardUtils;
import com.bramevia.microstudy.utils.Utils;

import okhttp3.Request;

public class LoginActivity extends AppCompatActivity
        implements View.OnClickListener {

    private RequestNet mRequestNet;
    private ProgressDialog mProgressDialog;
    /**
     * The three radio buttons choose the organization; the image paired with each is visible only
     * while that button is checked.
     */
    private RadioButton mRbHeadquarters, mRbExpress, mRbGiggit;
    private ImageView mIvHeadquarters, mIvExpress, mIvGiggit;
    private EditText mAccount, mPassword;
    private final String TAG_TOKEN = "tag.get.TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestNet = new RequestNet(this);
        setContentView(R.layout.activity_login);
        setupViews();
        // Built once and shown by initToken. Because it is not cancelable, it stays up until one
        // of the login callbacks dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getResources().getString(R.string.dialog_loading_login_message));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnCancelListener(mCancelListener);
    }

    private void setupViews() {
        mRbHeadquarters = (RadioButton) findViewById(R.id.rb_headquarters);
        mRbExpress = (RadioButton) findViewById(R.id.rb_express);
        mRbGiggit = (RadioButton) findViewById(R.id.rb_giggit);
        mIvHeadquarters = (ImageView) findViewById(R.id.iv_headquarters);
        mIvExpress = (ImageView) findViewById(R.id.iv_express);
        mIvGiggit = (ImageView) findViewById(R.id.iv_giggit);
        mAccount = (EditText) findViewById(R.id.login_account_input);
        mPassword = (EditText) findViewById(R.id.login_password_input);

        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.tv_find_pwd).setOnClickListener(this);

        mRbHeadquarters.setOnClickListener(this);
        mRbExpress.setOnClickListener(this);
        mRbGiggit.setOnClickListener(this);
        /*获取焦点*/
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Both focus listeners react only to gaining focus, so the clearFocus call in
                // onInputFocused does not feed back into them.
                if (isFocus) {
                    onInputFocused(mAccount);
                }
            }
        });
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    onInputFocused(mPassword);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from FindPwdActivity, so the version check
        // repeats each time this screen becomes visible.
        Utils.checkNewVersion(this, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                // The account is checked before the password, so a blank form shows only the
                // account message.
                CharSequence account = mAccount.getText();
                if (TextUtils.isEmpty(account)) {
                    CommonApp.showToast(getApplicationContext(), "您没有输入账号！");
                    return;
                }
                CharSequence password = mPassword.getText();
                if (TextUtils.isEmpty(password)) {
                    CommonApp.showToast(getApplicationContext(), "您没有输入密码！");
                    return;
                }
                initToken(account.toString(), password.toString());
                break;
            case R.id.tv_find_pwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            // Each radio click sets all three checked states and images explicitly, so only the
            // clicked option ends up checked. It also changes the account hint to match.
            case R.id.rb_headquarters:
                setRadioButtonCheckStatus(true, false, false, View.VISIBLE, View.GONE, View.GONE);
                mAccount.setHint("请输入安能员工账号");
                break;
            case R.id.rb_express:
                setRadioButtonCheckStatus(false, true, false, View.GONE, View.VISIBLE, View.GONE);
                mAccount.setHint("请输入快递网点账号");
                break;
            case R.id.rb_giggit:
                setRadioButtonCheckStatus(false, false, true, View.GONE, View.GONE, View.VISIBLE);
                mAccount.setHint("请输入快运网点账号");
                break;
        }
    }


    /**
     * Dismisses the dialog when it is cancelled; setCancelable(false) keeps the back key from
     * doing so.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mProgressDialog.dismiss();
        }
    };

    /**
     * Shows the progress dialog before the request, and each callback dismisses it. The
     * headquarters choice sends group "1" and express sends "2". Anything else sends "3",
     * including the case where no button is checked.
     */
    private void initToken(String account, String password) {
        mProgressDialog.show();
        String groupID;
        if (mRbHeadquarters.isChecked()) {
            groupID = "1";
        } else if (mRbExpress.isChecked()) {
            groupID = "2";
        } else {
            groupID = "3";
        }
        mRequestNet.execlLogin(account, password, groupID, new ICallBackListener<LoginEntity>() {
            @Override
            public void onSuccessed(LoginEntity data) {
                mProgressDialog.dismiss();
                // On code 0 the token is saved under "key.token" with apply(). apply() updates the
                // in-memory preferences at once, so the next screen can read the token even before
                // it reaches disk.
                if (data.getCode() == 0) {
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this)
                            .edit()
                            .putString("key.token", data.getData().getToken())
                            .apply();
                    startAction();
                } else {
                    // A non-zero code shows the server's message in a dialog and leaves the user
                    // on this screen to retry.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("提示")
                            .setMessage(data.getMsg())
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

            }

            @Override
            public void onFailed(Request request, Exception exception) {
                Log.d("LoginActivity", "onFailed" + exception.getMessage());
                String errorMessage = exception.getMessage();
                // TextUtils.isEmpty treats both null and empty messages as missing, so the toast
                // always has text.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "认证失败！";
                }
                CommonApp.showToast(getApplicationContext(), errorMessage);
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Finishes after starting the main screen, so pressing back there does not return to the login
     * form.
     */
    private void startAction() {
        Intent action = new Intent(this, MicroStudyActivity.class);
        startActivity(action);
        finish();
    }

    /**
     * Focus and keyboard are allowed only once an organization is chosen; otherwise focus is
     * cleared and the keyboard hidden.
     */
    private void onInputFocused(EditText input) {
        if (mRbHeadquarters.isChecked() || mRbExpress.isChecked() || mRbGiggit.isChecked()) {
            input.requestFocus();
            KeyboardUtils.showSoftKeyboard(input);
        } else {
            Toast.makeText(this, "请选择上方所属组织", Toast.LENGTH_SHORT).show();
            input.clearFocus();
            KeyboardUtils.hideSoftKeyboard(input);
        }
    }

    /**
     * The flags and visibilities apply in order to the headquarters, express and third option.
     * Callers pass View.VISIBLE only for the image of the one button set to checked.
     */
    private void setRadioButtonCheckStatus(boolean isHeadquarters,
                                           boolean isExpress,
                                           boolean isGiggit,
                                           int HeadquartersVisible,
                                           int ExpressVisible,
                                           int GiggitVisible) {
        mRbHeadquarters.setChecked(isHeadquarters);
        mRbExpress.setChecked(isExpress);
        mRbGiggit.setChecked(isGiggit);
        mIvHeadquarters.setVisibility(HeadquartersVisible);
        mIvExpress.setVisibility(ExpressVisible);
        mIvGiggit.setVisibility(GiggitVisible);
    }
}
