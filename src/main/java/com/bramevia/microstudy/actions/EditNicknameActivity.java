/*
 * Lets the user edit the nickname of a member object received through the intent. Tapping the
 * complete item sends the whole member with the new nickname to the server. On success the
 * returned member data goes back to the caller as RESULT_OK and the screen closes; on failure a
 * toast shows the exception message and the screen stays open.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.MemberEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import okhttp3.Request;

/**
 * 编辑昵称
 */
public class EditNicknameActivity extends BaseAppCompatActivity {

    private MemberEntity.DataBean mMember;
    private EditText mNickname;
    private final String TAG_UPDATE_NICKNAME = "tag.fragment.TAG_UPDATE_NICKNAME";

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_modify_nickname_layout);

    }

    @Override
    protected void setupViews() {
        // The caller passes the member under KEY_PERSON_DATA, and its current nickname pre-fills
        // the field.
        mMember = getIntent().getParcelableExtra("com.bramevia.key.KEY_PERSON_DATA");
        mNickname = (EditText) findViewById(R.id.modify_nickname);
        mNickname.setText(mMember.getNickname());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify_personal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.actionbar_item_complete:
                //完成
                final String nickname = mNickname.getText().toString();
                // Empty text sends nothing and shows no dialog. Only zero length counts as empty,
                // so a nickname of three spaces is still sent as it stands.
                if (!TextUtils.isEmpty(nickname)) {
                    setProgressDialogMessage(getResources().getString(R.string.message_save_progress));
                    showProgressDialog();
                    // The nickname is written into the local member before the request, so this
                    // object holds it even when the request fails.
                    mMember.setNickname(nickname);
                    final RequestNet requestProxy = new RequestNet(this);
                    requestProxy.modifyUserData(mMember, new ICallBackListener<MemberEntity>() {
                        @Override
                        public void onSuccessed(MemberEntity object) {
                            dismissProgressDialog();
                            Intent intent = new Intent();
                            // The caller receives the member data from the server's reply, not the
                            // locally edited object.
                            intent.putExtra("com.bramevia.key.DATA", object.getData());
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailed(Request request, Exception e) {
                            dismissProgressDialog();
                            CommonApp.showToast(getApplicationContext(), e.getMessage());
                        }
                    });
                }

                break;
        }
        // Every item, the complete item included, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
