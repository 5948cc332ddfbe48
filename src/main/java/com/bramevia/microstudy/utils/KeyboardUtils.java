/*
 * Holds static helpers for a chat input: switching between keyboard and smiley panel, filling a
 * paged smiley grid whose clicks insert image spans or act as backspace, turning bracketed smiley
 * tags back into spans, and formatting relative times. Insertion, deletion and parsing all key on
 * the tag strings of Emotion.mSmileys, so a tag inserted from the grid is later recognised by
 * simulateDelKeyboard and parseSmileyContent. The time helpers share one SimpleDateFormat and
 * reset its pattern before each format.
 */
package com.bramevia.microstudy.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.SmileyAdapter;
import com.bramevia.microstudy.adapter.SmileyAdapter.ChatSmiley;
import com.bramevia.microstudy.entitys.Emotion;
import com.bramevia.microstudy.views.HorizontalGridView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyboardUtils {

    /**
     * Shared by the time helpers; each applies its own pattern just before formatting, since an
     * earlier call may have left another pattern set.
     */
    private static final SimpleDateFormat mSimpleDate = new SimpleDateFormat();
    private Context context;

    public KeyboardUtils(){}

    public KeyboardUtils(Context context){
        this.context=context;
    }

    /**
     * When the switch moves to the smiley panel the text field loses focus, and when it moves back
     * to the keyboard the field requests focus again.
     */
    public static void setSwitchClickListener(KPSwitchPanelLinearLayout mPanelLayout, View switchTextView, final EditText mEditText) {
        KPSwitchConflictUtil.attach(mPanelLayout, switchTextView, mEditText,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            mEditText.clearFocus();
                        } else {
                            mEditText.requestFocus();
                        }
                    }
                });
    }

    public static void setupSmileys(final Context context, HorizontalGridView gridView,
                                     final EditText mMessageInput) {

        List<ChatSmiley> chatSmileys = new ArrayList<>();



        // Several tags may share one drawable id; keeping only the first key seen for each id, in
        // Emotion.mSmileys iteration order, shows each image once, and the insertion-ordered map
        // keeps that order for the grid.
        LinkedHashMap<String,Integer> singleSmileys = new LinkedHashMap<>();

        for (Map.Entry<String,Integer> entry : Emotion.mSmileys.entrySet()){

            if (!singleSmileys.containsValue(entry.getValue())){
                singleSmileys.put(entry.getKey(),entry.getValue());
            }

        }

        Iterator<Map.Entry<String, Integer>> iterator = singleSmileys.entrySet().iterator();
        int maxSmileyIndex = singleSmileys.size();
        int smileyCount = 0;
        // A delete entry follows every 20th smiley: 45 unique smileys become 20, Del, 20, Del, 5,
        // which is 47 entries, and a last partial group gets no delete entry.
        for (int i = 0; i < maxSmileyIndex; i++) {
            Map.Entry<String, Integer> entry = iterator.next();
            ChatSmiley chatSmiley = new ChatSmiley();
            chatSmiley.smileyRes = entry.getValue();
            chatSmiley.smileyName = entry.getKey();
            chatSmileys.add(chatSmiley);
            smileyCount += 1;
            if (smileyCount % 20 == 0) {
                ChatSmiley delSmiley = new ChatSmiley();
                delSmiley.smileyRes = R.drawable.message_input_delete_btn;
                delSmiley.smileyName = "Del";
                chatSmileys.add(delSmiley);
            }
        }

        gridView.setOnGridPageSelectedListener(new OnSmileyPageListener(context, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if ((object instanceof ChatSmiley)) {
                    ChatSmiley chatSmiley = (ChatSmiley) object;
                    // The delete entry is recognised by its drawable id, not its name.
                    if (chatSmiley.smileyRes == R.drawable.message_input_delete_btn) {
                        simulateDelKeyboard(mMessageInput);
                    } else {
                        // The tag text is inserted with an image span covering all of it, so the
                        // field shows the picture while its text still holds the tag; a
                        // non-positive size dimension is clamped to 0.
                        Drawable drawable = context.getResources().getDrawable(chatSmiley.smileyRes);
                        int size = context.getResources().getDimensionPixelSize(R.dimen.chat_emoji_size);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, size > 0 ? size : 0, size > 0 ? size : 0);
                        }
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        SpannableString spannableString = new SpannableString(chatSmiley.smileyName);
                        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mMessageInput.getEditableText().insert(mMessageInput.getSelectionStart(), spannableString);
                    }
                }
            }
        }));
        // 21 equals 20 smileys plus one delete entry, and seven columns split 21 into three rows.
        gridView.setPageCount(21);
        gridView.setNumColumns(7);
        gridView.setAdapterDatas(chatSmileys);
    }

    /**
     * Text up to the cursor is examined: if it ends with a known tag the whole tag is removed,
     * otherwise one character. For "hi[smile]" with the cursor at 9 and "[smile]" a known key, the
     * last '[' is at 2, so characters 2 to 9 go. A cursor at 0, or a negative selection start,
     * deletes nothing.
     */
    public static void simulateDelKeyboard(EditText messageInput) {
        if (messageInput == null) {
            return;
        }
        int idx = messageInput.getSelectionStart();
        if (idx > 0) {
            CharSequence text = messageInput.getText();
            if (!TextUtils.isEmpty(text)) {
                CharSequence subSequence = text.subSequence(0, idx);
                int length = subSequence.length();
                if (length > 0) {
                    Editable editable = messageInput.getEditableText();
                    if (subSequence.charAt(length - 1) == ']') {
                        int i = subSequence.toString().lastIndexOf("[");
                        // a known smiley tag such as "[name]" is removed as a whole
                        if (i > -1 && Emotion.mSmileys.keySet().contains(subSequence.subSequence(i, length).toString().trim())) {
                            editable.delete(i, length);
                            return;
                        }
                    }
                    // Reached when the text before the cursor does not end in ']' or its bracketed
                    // tail is not a known tag.
                    editable.delete(length - 1, length);
                }
            }
        }
    }

    /**
     * Keeps one adapter across pages and swaps its data on each page change; an empty page leaves
     * the grid as it was.
     */
    private static class OnSmileyPageListener implements HorizontalGridView.OnGridPageSelectedListener<SmileyAdapter.ChatSmiley> {
        private final Context context;
        private final AdapterView.OnItemClickListener listener;
        private SmileyAdapter smileyAdapter;

        private OnSmileyPageListener(Context context, AdapterView.OnItemClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onPageSelected(GridView grid, List<ChatSmiley> data, int page) {
            if (!data.isEmpty()) {
                if (smileyAdapter == null) {
                    smileyAdapter = new SmileyAdapter(context, data);
                } else {
                    smileyAdapter.onResetDatas(data);
                }
                grid.setAdapter(smileyAdapter);
                grid.setSelector(R.drawable.message_input_face_bg);
                grid.setOnItemClickListener(listener);
            }
        }
    }

    /**
     * The pattern matches '[', one or more CJK unified ideographs, word characters or hyphens,
     * then ']'. Each match is compared with every Emotion.mSmileys key, and only an exact key gets
     * a span over the match's range; other bracketed text stays plain.
     */
    public static SpannableStringBuilder parseSmileyContent(Context context, CharSequence contentStr) {
        Pattern pattern = Pattern.compile("\\[[\\u4e00-\\u9fa5\\w\\-]+\\]");
        SpannableStringBuilder content = SpannableStringBuilder.valueOf(contentStr);
        List<GroupItem> textList = analysisTextPattern(pattern, contentStr);
        for (GroupItem groupItem : textList) {
            String key = groupItem.value;
            for (Map.Entry<String, Integer> entry : Emotion.mSmileys.entrySet()) {
                if (entry.getKey().equals(key)) {
                    Drawable drawable = context.getResources().getDrawable(entry.getValue());
                    int size = context.getResources().getDimensionPixelSize(R.dimen.chat_emoji_size);
                    if (size <= 0) {
                        size = 0;
                    }
                    drawable.setBounds(0, 0, size, size);
                    content.setSpan(new StickerSpan(context, drawable, ImageSpan.ALIGN_BASELINE), groupItem.beginIndex, groupItem.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return content;
    }

    /**
     * Collects the non-overlapping matches from left to right with start, exclusive end and text;
     * no match gives an empty list.
     */
    public static List<GroupItem> analysisTextPattern(Pattern pattern, CharSequence text) {
        List<GroupItem> items = new ArrayList();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            GroupItem groupItem = new GroupItem();
            groupItem.beginIndex = matcher.start();
            groupItem.endIndex = matcher.end();
            groupItem.value = matcher.group();
            items.add(groupItem);
        }
        return items;
    }

    /**
     * Adding 0.5 before truncation rounds non-negative results to the nearest pixel: density 1.5
     * and 3 dp give 4.5 + 0.5, so 5.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) ((context.getResources().getDisplayMetrics().density * dipValue) + 0.5f);
    }

    /**
     * Takes milliseconds. Under one minute, future times included, reads as now; one minute and
     * under 60 minutes use string resources, the latter given the count. From an hour on, whole
     * hours come from whole-minute values; seven hours or more, or another day of month, gives
     * "MM-dd HH:mm", else "HH:mm". A message 90 minutes old on the same day gives 1 hour, so only
     * the time shows.
     */
    public static String parseTimestampToText(Context context, long timstamp) {
        long seconds = timstamp / 1000;
        long now = System.currentTimeMillis();
        long seconds_now = now / 1000;
        int diff_time = (int) (seconds_now - seconds);
        diff_time /= 60;
        if (diff_time < 1) {
            return context.getResources().getString(R.string.format_timestamp_now);
        } else if (diff_time == 1) {
            return context.getResources().getString(R.string.format_timestamp_minute_1);
        } else if (diff_time < 60) {
            return context.getResources().getString(R.string.format_timestamp_minute, diff_time);
        } else {
            diff_time = (int) ((seconds_now / 60) - (seconds / 60)) / 60;
            int message_day = getDayOfMonth(timstamp);
            int current_day = getDayOfMonth(now);
            if (diff_time >= 7 || message_day != current_day) {
                mSimpleDate.applyPattern("MM-dd HH:mm");
                return mSimpleDate.format(Long.valueOf(timstamp));
            }
            mSimpleDate.applyPattern("HH:mm");
            return mSimpleDate.format(Long.valueOf(timstamp));
        }
    }

    /**
     * Formats with pattern "d" in the format's default time zone and parses the digits back,
     * giving 1 to 31.
     */
    private static int getDayOfMonth(long timestamp) {
        mSimpleDate.applyPattern("d");
        return Integer.parseInt(mSimpleDate.format(Long.valueOf(timestamp)));
    }

    private static int getYear(long timestamp) {
        mSimpleDate.applyPattern("yyyy");
        return Integer.parseInt(mSimpleDate.format(Long.valueOf(timestamp)));
    }


    /**
     * Returns true when no text is shown yet or the shown text equals a label freshly computed for
     * the date.
     */
    public static boolean dateNeedsUpdated(Context context, long date, String shownText) {
        return shownText == null || shownText.equals(parseTimestampToText(context, date));
    }

    public static void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 切换显示软键盘
     *
     * @param editText 输入框
     */
    public static void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so a keyboard already showing is hidden by this
        // call.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * One match: beginIndex inclusive, endIndex exclusive, value the matched text.
     */
    public static class GroupItem implements Serializable {
        private static final long serialVersionUID = -5447409204214324483L;
        public int beginIndex;
        public int endIndex;
        public String value;
    }

}
