/*
 * Shows the user's profile and routes each edit. It fills the nickname, signature and portrait
 * from the member passed in the starting intent. Every child of the main layout sends clicks to
 * onClick, which opens the photo picker, the nickname or signature editor for a result, or the
 * password screen. Edited members come back through onActivityResult and replace mMember, so the
 * next edit starts from the latest data. A picked photo is compressed with Luban into the external
 * cache, uploaded through RequestNet, and the portrait is reloaded from the URL the server
 * returns.
 */
package com.bramevia.microstudy.actions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MemberEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.PictureConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import okhttp3.Request;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 主旨：个人中心
 */
public class ModifyPersonActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private CircleImageView mPortrait;
    private TextView mScreenname;
    private TextView mSignature;
    /**
     * The incoming member is read under this key, and the same key carries it out to both edit
     * screens.
     */
    public static final String KEY_PERSON_DATA = "com.bramevia.key.KEY_PERSON_DATA";
    /**
     * The member is replaced by each one an edit screen returns, and is passed on to the next
     * editor.
     */
    private MemberEntity.DataBean mMember;
    private RequestNet mRequestNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_modify_user_layout);
        mRequestNet = new RequestNet(this);
        // PictureConfig is configured here, before any click can reach openPhoto.
        PictureConfig.init(ImageLoaderUtil.getInstance(this).getPictureFunctionConfig());
    }

    @Override
    protected void setupViews() {
        // Precondition: the starting intent must carry the member, because its nickname, signature
        // and portrait are read right below.
        mMember = getIntent().getParcelableExtra(KEY_PERSON_DATA);

        // 设置修改个人信息点击事件
        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        // Every direct child gets this listener; children whose id matches no case in onClick fall
        // to default and do nothing.
        int size = linearlayout.getChildCount();
        for(int i = 0; i < size; i++) {
            View v = linearlayout.getChildAt(i);
            v.setOnClickListener(this);
        }
        mPortrait = (CircleImageView) findViewById(R.id.user_portrait);
        mScreenname = (TextView) findViewById(R.id.user_screenname);
        mSignature  = (TextView) findViewById(R.id.user_signature);
        mScreenname.setText(mMember.getNickname());
        mSignature.setText(mMember.getSignature());

        onLoaderPortrait(mMember.getPortrait());
    }

    private void onLoaderPortrait(String url) {
        Resources   res = getResources();
        // The default avatar's intrinsic pixel size sets the override below, so the loaded bitmap
        // is cropped to the placeholder's dimensions. The placeholder also stays shown while
        // loading and if the load fails.
        Drawable drawable = res.getDrawable(R.drawable.widget_default_avatar_small);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Glide.with(this)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.widget_default_avatar_small)
                .error(R.drawable.widget_default_avatar_small)
                .override(width, height)
                .centerCrop()
                .into(mPortrait);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_portrait_panel:
                PictureConfig.openPhoto(this, mSelectedCallback);
                break;
            case R.id.user_screenname_panel:
                Intent screenname = new Intent(this, EditNicknameActivity.class);
                screenname.putExtra(KEY_PERSON_DATA, mMember);
                // The request code tells onActivityResult which label to refresh when this editor
                // returns.
                startActivityForResult(screenname, REQUEST_NICKNAME_CODE);
                break;
            case R.id.user_signature_panel:
                Intent signature = new Intent(this, EditSignatureActivity.class);
                signature.putExtra(KEY_PERSON_DATA, mMember);
                startActivityForResult(signature, REQUEST_SIGNATURE_CODE);
                break;
            case R.id.user_modify_pwd:
                // Started without a result, so nothing comes back from the password screen.
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            default: break;
        }
    }

    /**
     * The two codes differ, 9 and 14, and neither is 0, which onActivityResult uses to match no
     * case.
     */
    private static final int REQUEST_NICKNAME_CODE  = 0X9;
    private static final int REQUEST_SIGNATURE_CODE = 0XE;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both edit screens return the updated member under "com.bramevia.key.DATA" with RESULT_OK;
        // backing out returns no data. The returned member is kept for the next edit, and only the
        // field matching the request code is refreshed.
        MemberEntity.DataBean member = resultCode == RESULT_OK ? data.getParcelableExtra("com.bramevia.key.DATA") : null;
        if (member != null) mMember = member;
        // For example, after the nickname editor returns OK with a member, requestCode 9 refreshes
        // only the nickname label. With no member, 0 matches neither code.
        switch (member == null ? 0 : requestCode) {
            case REQUEST_NICKNAME_CODE:
                mScreenname.setText(member.getNickname());
                break;
            case REQUEST_SIGNATURE_CODE:
                mSignature.setText(member.getSignature());
                break;
        }
        // Super runs after the local handling, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private PictureConfig.OnSelectResultCallback mSelectedCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Only the first selected item is used.
            File source = new File(resultList.get(0).getPath());
            // The message is set before compression starts; the dialog itself appears in onStart.
            setProgressDialogMessage(getResources().getString(R.string.message_save_progress));
            Luban.with(ModifyPersonActivity.this)
                    .load(source)
                    .ignoreBy(100)
                    .setTargetDir(getExternalCacheDir().getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The dialog closes as soon as compression ends, so the upload runs
                            // without it.
                            dismissProgressDialog();

                            mRequestNet.uploadPortrait(file, new ICallBackListener<MemberEntity>() {
                                @Override
                                public void onSuccessed(MemberEntity t) {
                                    dismissProgressDialog();
                                    // The portrait is reloaded from the URL the server returns;
                                    // mMember keeps its old portrait value.
                                    onLoaderPortrait(t.getData().getPortrait());
                                }

                                @Override
                                public void onFailed(Request request, Exception e) {
                                    // On failure the previously shown portrait stays.
                                    dismissProgressDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }).launch();
        }
    };

    /**
     * Chooses the external cache when storage is mounted or not removable, otherwise the internal
     * cache, and appends the name. For example, "thumb" gives the chosen cache path plus a
     * separator and "thumb".
     */
    private File getDiskDir(Context context, String uniqueName) {
        String cachePath;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

}
