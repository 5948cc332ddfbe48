/*
 * Renders a message board where each row shows a poster's avatar, name, time and text, followed by
 * the replies to that post. getView fills the top part and then hands the reply list to
 * stackComments, which walks the reply tree recursively and appends one text view per reply into a
 * single container. Each reply view carries its bean as a tag and shares one click listener. That
 * listener forwards the bean to the child listener registered through setOnChindItemClickListener,
 * if one is set when the click happens.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MessageBoardEntity;
import com.bramevia.microstudy.listener.OnChildItemClickListener;
import com.bramevia.microstudy.utils.KeyboardUtils;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class MessageBoardAdapter extends ParentAdapter<MessageBoardEntity.DataBean.ResultsBean> {

    /**
     * Decode size for avatars, taken from the default small avatar's intrinsic dimensions so
     * loaded portraits match the placeholder.
     */
    private final ImageSize mImageSize;
    private final Utils mUtils;
    private OnChildItemClickListener<MessageBoardEntity.DataBean.ResultsBean> mChildListener;

    public MessageBoardAdapter(Context context, List<MessageBoardEntity.DataBean.ResultsBean> comments) {
        super(context, comments);

        Drawable drawable = context.getResources().getDrawable(R.drawable.widget_default_avatar_small);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        mImageSize = new ImageSize(w, h);
        mUtils = new Utils();
    }

    @Override
    public View getView(Context context, View convertView, int position, List<MessageBoardEntity.DataBean.ResultsBean> datas) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.activity_message_board_item, null);
            holder.setupViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        MessageBoardEntity.DataBean.ResultsBean bean = datas.get(position);
        // 设置头像
        Glide.with(context)
                .load(bean.getPortrait())
                .placeholder(R.drawable.widget_default_avatar_small)
                .error(R.drawable.widget_default_avatar_small)
                .crossFade()
                .override(mImageSize.width, mImageSize.height)
                .centerCrop()
                .into(holder.mImageView);
        holder.mName.setText(bean.getMember_name());
        holder.mDatetime.setText(bean.getCreated_at());
        holder.mContent.setText(KeyboardUtils.parseSmileyContent(context, bean.getContents()));

        boolean hasReply = false;

        // 填充评论
        List<MessageBoardEntity.DataBean.ResultsBean> thread_posts = bean.getThread_posts();
        // The container is cleared only when there are replies to add. A recycled row with no
        // replies keeps its old reply views, but the visibility line below hides the whole
        // container.
        if (thread_posts != null && !thread_posts.isEmpty()) {
            hasReply = true;
            holder.mReplyContainer.removeAllViews();
            stackComments(thread_posts, holder.mReplyContainer);
        }

        holder.mReplyContainer.setVisibility(hasReply ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * 嵌套评论内容
     *
     * @param replies   评论内容
     * @param container 评论容器
     */
    private void stackComments(List<MessageBoardEntity.DataBean.ResultsBean> replies, LinearLayout container) {
        // Replies are added depth first and flat. For a post with replies B and D, where B has its
        // own reply C, the container gets B, C, D in that order, all at the same level.
        for (MessageBoardEntity.DataBean.ResultsBean reply : replies) {
            // The label joins the replier's name and the name of the member being answered with
            // 回复; names A and B give A回复B.
            String label = String.format(Locale.getDefault(), "%s回复%s",
                    reply.getMember_name(), reply.getParent_member_name());
            String contents = reply.getContents();
            String format = getContext().getResources().getString(R.string.format_label_manager, label, contents);
            int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
            // The styled range runs from 0 to one character past the label, so for the label A回复B
            // of length 4 it ends at index 5. It uses the highlight colour and 13sp converted to
            // pixels.
            SpannableString content = mUtils.arrangeContentStyle(format, 0, label.length() + 1, color, Utils.sp2px(getContext(), 13), Typeface.NORMAL);
            AneTextView textView = (AneTextView) inflater.inflate(R.layout.activity_message_board_text, null, false);
            textView.setText(KeyboardUtils.parseSmileyContent(getContext(), content));
            // Tagging the view with its reply lets the shared mClickListener recover which reply
            // was tapped. The listener checks the tag's type, and that a child listener is set,
            // before calling it.
            textView.setTag(R.id.adapter_item_data, reply);
            textView.setOnClickListener(mClickListener);
            container.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 如果当前评论还存在评论，实现评论嵌套
            List<MessageBoardEntity.DataBean.ResultsBean> thread_posts = reply.getThread_posts();
            if (thread_posts != null && !thread_posts.isEmpty()) {
                stackComments(thread_posts, container);
            }
        }
    }

    /**
     * Since the child listener is read at click time, it may be registered after rows are already
     * shown.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.adapter_item_data);
            if (object instanceof MessageBoardEntity.DataBean.ResultsBean && mChildListener != null) {
                mChildListener.onChindItemClick((MessageBoardEntity.DataBean.ResultsBean) object);
            }
        }
    };

    public void setOnChindItemClickListener(OnChildItemClickListener<MessageBoardEntity.DataBean.ResultsBean> childListener) {
        this.mChildListener = childListener;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        /**
         * 评论者头像
         */
        private CircleImageView mImageView;
        /**
         * 评论者姓名
         */
        private AneTextView mName;
        /**
         * 评论日期
         */
        private AneTextView mDatetime;
        /**
         * 评论内容
         */
        private AneTextView mContent;
        /**
         * 评论容器（嵌套回复）
         */
        private LinearLayout mReplyContainer;

        private void setupViews(View view) {
            mImageView = (CircleImageView) view.findViewById(R.id.portrait);
            mName = (AneTextView) view.findViewById(R.id.name);
            mDatetime = (AneTextView) view.findViewById(R.id.datetime);
            mContent = (AneTextView) view.findViewById(R.id.content);
            mReplyContainer = (LinearLayout) view.findViewById(R.id.reply_container);
        }
    }
}
