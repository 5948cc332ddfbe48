/*
 * Renders one exam question from the fragment arguments and records the learner's answer as a list
 * of option keys. initViewDatas reads the question bean and its number, fills the header and text,
 * then picks one of four builders by the question's type code. Each builder parses the options
 * JSON into widgets whose listeners rewrite the shared mSelectedItems list. The host reads the
 * answer through getSelectedItems and supplies the previous/next button listener through
 * setOnClickListener, which must be called before setupViews for the buttons to receive it.
 */
package com.bramevia.microstudy.actions.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.TestpaperPackEntity;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.views.AneTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamFragment extends BaseFragment {
    private AneTextView mTopType;
    private AneTextView mContent;
    private FrameLayout mTestpaperContainer;
    private View.OnClickListener listener;
    /**
     * Answer keys for this question: the single-choice and judge views keep at most one,
     * multi-select keeps each checked key once in check order, and the sort view keeps every key
     * in the current list order.
     */
    private ArrayList<String> mSelectedItems = new ArrayList<>();

    /**
     * Arguments must carry the question bean under the DATA key and its display number under the
     * POSITION key; initViewDatas reads both.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new ExamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewDatas();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_layout;
    }

    @Override
    protected void setupViews(View rootView) {
        mTopType = (AneTextView) rootView.findViewById(R.id.exam_topic_type);
        mContent = (AneTextView) rootView.findViewById(R.id.exam_topic_name);
        mTestpaperContainer = (FrameLayout) rootView.findViewById(R.id.testpaper_container);

        FancyButton beforeTopicBtn = (FancyButton) rootView.findViewById(R.id.exam_before_topic);
        // The listener is read here at bind time, so a later setOnClickListener call does not
        // reach these buttons.
        beforeTopicBtn.setOnClickListener(listener);
        FancyButton afterTopicBtn = (FancyButton) rootView.findViewById(R.id.exam_after_topic);
        afterTopicBtn.setOnClickListener(listener);
    }

    private void initViewDatas() {
        TestpaperPackEntity.DataBean.ItemsBean bean = getArguments().getParcelable("com.bramevia.key.DATA");
        // Bundle.getInt returns 0 if the key is absent.
        int index = getArguments().getInt("com.bramevia.key.POSITION");

        String typeStr = "";
        // Type codes 1 to 4 each map to a label, and any other code leaves the label empty.
        switch (bean.getType()) {
            case "1":
                typeStr = "单选题";
                break;
            case "2":
                typeStr = "排序题";
                break;
            case "3":
                typeStr = "多选题";
                break;
            case "4":
                typeStr = "判断题";
                break;
        }
        // The index, the label and the score fill the three arguments of the title format string.
        mTopType.setText(getResources().getString(R.string.format_exam_title, index, typeStr, bean.getScore()));
        mContent.setText(bean.getContent());

        // Clearing first keeps a single answer widget in the container even if this runs again.
        mTestpaperContainer.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same type code chooses the builder; Integer.parseInt throws NumberFormatException if
        // the code is not numeric.
        mTestpaperContainer.addView(createTestpaperView(Integer.parseInt(bean.getType()), bean.getSelects()), layoutParams);
    }

    /**
     * Returns null for any type outside 1 to 4.
     */
    private View createTestpaperView(int type, String selects) {
        switch (type) {
            case 1:
                return createSingleSelectionView(selects);
            case 2:
                return createSortView(selects);
            case 3:
                return createMultiSelectView(selects);
            case 4:
                return createJudgeView(selects);
        }

        return null;
    }

    /**
     * The options JSON maps each option key to its text; for example {"A":"red"} becomes a radio
     * button labelled "A、red" with tag "A".
     */
    private View createSingleSelectionView(String selects) {
        RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setBackgroundResource(R.color.white);
        final int padding = Utils.dp2px(mContext, 8);
        radioGroup.setPadding(padding, padding, padding, padding);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked button's id, which was set from key.hashCode(), so the lookup
                // finds the button and its tag gives back the option key.
                String key = (String) radioGroup.findViewById(i).getTag(R.id.option);
                // Clearing before adding keeps exactly one key for a single-choice answer.
                mSelectedItems.clear();
                mSelectedItems.add(key);
            }
        });

        try {
            JSONObject jsonObject = new JSONObject(selects);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                RadioButton radioButton = (RadioButton) View.inflate(mContext, R.layout.testpaper_single_selection_layout, null);
                // Ids come from the key's hash; for example "A" gives 65, and the RadioGroup uses
                // that id to track which button is checked.
                radioButton.setId(key.hashCode());
                radioButton.setTag(R.id.option, key);
                radioButton.setText(key.concat("、").concat(jsonObject.getString(key)));

                radioGroup.addView(radioButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return radioGroup;
    }

    /**
     * Builds one checkbox per option, and no group enforces exclusivity, so any number of them may
     * be checked.
     */
    private View createMultiSelectView(String selects) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.color.white);
        final int padding = Utils.dp2px(mContext, 8);
        linearLayout.setPadding(padding, padding, padding, padding);

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean on) {
                String key = (String) checkBox.getTag(R.id.option);
                if (on) {
                    // The contains check avoids duplicate keys, so the list keeps keys in check
                    // order; for example, checking C and then A gives [C, A].
                    if(!mSelectedItems.contains(key))
                        mSelectedItems.add(key);
                } else {
                    // remove(Object) drops the key's entry, and unchecking a key that is not
                    // present changes nothing.
                    mSelectedItems.remove(key);
                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject(selects);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                CheckBox checkBox = (CheckBox) View.inflate(mContext, R.layout.testpaper_multi_select_layout, null);
                checkBox.setId(key.hashCode());
                checkBox.setTag(R.id.option, key);
                checkBox.setText(key.concat("、").concat(jsonObject.getString(key)));
                checkBox.setOnCheckedChangeListener(listener);

                linearLayout.addView(checkBox);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return linearLayout;
    }

    /**
     * Same structure as the single-choice builder, but each button is inflated from the judge
     * layout.
     */
    private View createJudgeView(String selects) {
        RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setBackgroundResource(R.color.white);

        final int padding = Utils.dp2px(mContext, 8);
        radioGroup.setPadding(padding, padding, padding, padding);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String key = (String) radioGroup.findViewById(i).getTag(R.id.option);
                mSelectedItems.clear();
                mSelectedItems.add(key);
            }
        });

        try {
            JSONObject jsonObject = new JSONObject(selects);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                RadioButton radioButton = (RadioButton) View.inflate(mContext, R.layout.testpaper_judge_layout, null);
                radioButton.setId(key.hashCode());
                radioButton.setTag(R.id.option, key);
                radioButton.setText(key.concat("、").concat(jsonObject.getString(key)));

                radioGroup.addView(radioButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return radioGroup;
    }

    /**
     * Shows the options in a list that the learner reorders by tapping, and mSelectedItems mirrors
     * the resulting order.
     */
    private View createSortView(String selects) {
        ListView listView = (ListView) View.inflate(mContext, R.layout.testpaper_sort_layout, null);
        try {
            // options is the adapter's backing list, so editing it and then calling
            // notifyDataSetChanged redraws the rows.
            final ArrayList<ViewBody> options = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(selects);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ViewBody body = new ViewBody();
                body.key = key;
                body.value = key.concat("、").concat(jsonObject.getString(key));
                options.add(body);
            }

            final SortAdapter mSortAdapter = new SortAdapter(mContext, options);
            listView.setAdapter(mSortAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Move the clicked item up one place; the first item wraps to the end
                    if (options.size() > 1) {
                        ViewBody movedItem = (ViewBody) adapterView.getItemAtPosition(i);
                        // Example: with [A, B, C], tapping B (i=1) gives [B, A, C], and tapping A
                        // (i=0) gives [B, C, A].
                        options.remove(i);
                        int insertIndex = i - 1;
                        if (insertIndex < 0) {
                            options.add(movedItem);
                        } else {
                            options.add(insertIndex, movedItem);
                        }
                        mSortAdapter.notifyDataSetChanged();
                    }

                    // The answer is rebuilt from the whole list on every tap, even with a single
                    // option, so it stays empty until the first tap.
                    mSelectedItems.clear();
                    for (ViewBody body : options) {
                        mSelectedItems.add(body.key);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listView;
    }

    /**
     * Row adapter over the sort item layout that shows each ViewBody's display text in the
     * R.id.textview view.
     */
    private class SortAdapter extends ArrayAdapter<ViewBody> {

        public SortAdapter(Context context, List<ViewBody> objects) {
            this(context, R.layout.testpaper_sort_item, objects);
        }

        public SortAdapter(Context context, int resource, List<ViewBody> objects) {
            super(context, resource, R.id.textview, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates or reuses the row and fills the text from toString(); that
            // text is overwritten below with value.
            final View view = super.getView(position, convertView, parent);
            // Only a freshly inflated row lacks the cached TextView tag, and recycled rows still
            // carry the tag set when they were created.
            if (view != convertView && view != null) {
                TextView textView = (TextView) view.findViewById(R.id.textview);
                view.setTag(textView);
            }
            TextView textView = (TextView) view.getTag();
            textView.setText(getItem(position).value);
            return view;
        }
    }

    /**
     * key is the option key stored in the answer, and value is the display text "key、text".
     */
    private class ViewBody {
        private String value;
        private String key;
    }

    /**
     * Returns the field itself, so later selections keep changing the list the caller holds.
     */
    public ArrayList<String> getSelectedItems() {
        return mSelectedItems;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
