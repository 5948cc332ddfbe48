package com.bramevia.microstudy.actions.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.AboutActivity;
import com.bramevia.microstudy.actions.BaseApplication;
import com.bramevia.microstudy.actions.BrowsingHistoryActivity;
import com.bramevia.microstudy.actions.CourseCollectActivity;
import com.bramevia.microstudy.actions.LoginActivity;
import com.bramevia.microstudy.actions.MessageBoardActivity;
import com.bramevia.microstudy.actions.ModifyPersonActivity;
import com.bramevia.microstudy.actions.MybigDataActivity;
import com.bramevia.microstudy.entitys.MemberEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Request;

/**
 * Personal center screen. The profile is reloaded on every onResume, and each row in the menu
 * layout opens its screen.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG_USERSHOW = "tag.fragment.USERSHOW";

    private RequestNet mRequestNet;

    private CircleImageView mCirclePortrait;
    private AneTextView mNickname;
    private AneTextView mScore;
    private AneTextView mSignature;

    private MemberEntity mMember;
    /**
     * The edited profile reaches this screen through the onResume reload. onActivityResult only
     * forwards to super.
     */
    private static final int REQUEST_MODIFY_CODE = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestNet = new RequestNet(mContext);
    }

    @Override
    protected void setupViews(View rootView) {
        TextView textView = (TextView) rootView.findViewById(R.id.toolbar_title);
        textView.setText(R.string.navigation_personal_center);
        ImageView view = (ImageView) rootView.findViewById(R.id.toolbar_edit);
        view.setOnClickListener(this);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linearlayout);
        // Every direct child of the layout gets this listener. Ids not handled in onClick fall to
        // default and do nothing.
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            child.setOnClickListener(this);
        }
        mCirclePortrait = (CircleImageView) rootView.findViewById(R.id.user_portrait);
        mNickname = (AneTextView) rootView.findViewById(R.id.user_nickname);
        mScore = (AneTextView) rootView.findViewById(R.id.user_score);
        mSignature = (AneTextView) rootView.findViewById(R.id.user_signature);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_edit:
                // Editing is possible only after a profile response has arrived, since mMember is
                // null until then.
                if (mMember != null) {
                    Intent intent = new Intent(mContext, ModifyPersonActivity.class);
                    intent.putExtra("com.bramevia.key.KEY_PERSON_DATA", mMember.getData());
                    startActivityForResult(intent, REQUEST_MODIFY_CODE);
                }
                break;
            case R.id.user_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.user_exit_login:
                // Logout and push stop run before LoginActivity starts. Finishing the host
                // afterwards keeps Back from returning here.
                mRequestNet.exitLogin();
                JPushInterface.stopPush(BaseApplication.getInstance());
                startActivity(new Intent(mContext, LoginActivity.class));
                ((Activity) mContext).finish();
                break;
            case R.id.user_friend_recommend:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.navigation_friend_recommend);
                builder.setItems(R.array.share_labels, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Item index 1 shares to the timeline and any other index to a chat
                        // session, so the order of share_labels must match.
                        shareWx(which == 1);
                    }

                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            case R.id.user_lately_browse:
                startActivity(new Intent(mContext, BrowsingHistoryActivity.class));
                break;
            case R.id.user_my_bigdata:
                startActivity(new Intent(mContext, MybigDataActivity.class));
                break;
            case R.id.user_my_collect:
                startActivity(new Intent(mContext, CourseCollectActivity.class));
                break;
            case R.id.user_want_tease:
                startActivity(new Intent(mContext, MessageBoardActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 分享到微信页面
     *
     * @param flag true 分享到朋友圈，false 分享到会话
     */
    private void shareWx(boolean flag) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = "http://school.example/down-app.html";
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = getResources().getString(R.string.app_home_title);
        msg.description = getResources().getString(R.string.share_description);
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);  //设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives "webpage" followed by the current milliseconds, e.g. "webpage" + 1234 gives
        // "webpage1234". Two calls in the same millisecond get the same value.
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq only reports whether the request was handed to WeChat. The result is logged and
        // not acted on.
        boolean code = BaseApplication.getInstance().getIWXAPI().sendReq(req);
        Log.i("AAAA", "成功调用微信？=" + code);
    }

    private String buildTransaction(final String type) {
        // A null or empty type yields just the timestamp.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showUserData() {
        mRequestNet.getUserData(new ICallBackListener<MemberEntity>() {
            @Override
            public void onSuccessed(MemberEntity response) {
                // mMember is stored before the code check. A response with a non-zero code still
                // enables the edit button, though the views stay unchanged.
                mMember = response;
                if (response.getCode() == 0) {
                    // An empty nickname falls back to the username.
                    if (TextUtils.isEmpty(mMember.getData().getNickname())) {
                        mNickname.setText(getResources().getString(R.string.format_name, mMember.getData().getUsername()));
                    } else {
                        mNickname.setText(getResources().getString(R.string.format_name, mMember.getData().getNickname()));
                    }
                    mScore.setText(getResources().getString(R.string.format_label_credit, mMember.getData().getStudyScore()));
                    mSignature.setText(getResources().getString(R.string.format_signature, mMember.getData().getSignature()));
                    Drawable placeholderDrawable =
                            getResources().getDrawable(R.drawable.widget_default_avatar_oversized);
                    // The placeholder's intrinsic size is passed to override, so the loaded avatar
                    // is sized and center-cropped to match the placeholder.
                    int width = placeholderDrawable.getIntrinsicWidth();
                    int height = placeholderDrawable.getIntrinsicHeight();
                    Glide.with(mContext)
                            .load(mMember.getData().getPortrait())
                            .asBitmap()
                            .placeholder(R.drawable.widget_default_avatar_oversized)
                            .error(R.drawable.widget_default_avatar_oversized)
                            .override(width, height)
                            .centerCrop()
                            .into(mCirclePortrait);
                }
            }

            // A failure leaves the views and mMember as they were.
            @Override
            public void onFailed(Request request, Exception exception) {

            }
        });
    }
}
