/*
 * Binds each exam question from a list into a RecyclerView row: a numbered title with type and
 * score, the question text, one line per option with a checked or unchecked box, the correct
 * answer and the analysis. Holders are reused, so each bind refills every field and rebuilds the
 * option views. Options come from a JSON object that maps option keys to option text, and a box is
 * checked for any key found in the question's stored answer string.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.TestpaperPackEntity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程考试题目列表页面的适配器
 */
public class AnswerRecordAdapter extends RecyclerView.Adapter<AnswerRecordAdapter.AnswerViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Kept by reference, so getItemCount and binding always read the caller's current list.
     */
    private final ArrayList<TestpaperPackEntity.DataBean.ItemsBean> listQuestion;

    private Resources resources;

    public AnswerRecordAdapter(Context context, ArrayList<TestpaperPackEntity.DataBean.ItemsBean> listQuestion) {
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.listQuestion = listQuestion;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerViewHolder(inflater.inflate(R.layout.activity_answer_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        TestpaperPackEntity.DataBean.ItemsBean question = listQuestion.get(position);
        // The type string is parsed as an integer to look up the type label; a non-numeric type
        // throws NumberFormatException here.
        String testType = TestpaperPackEntity.DataBean.ItemsBean.mQuestionTypes.get(Integer.parseInt(question.getType()));
        // The question number is 1-based, as in ExamFragment.
        holder.mTitle.setText(resources.getString(R.string.format_exam_title, position + 1, testType, question.getScore()));
        holder.mContent.setText(question.getContent());

        LinearLayout llContainer = holder.mOptionsContainer;
        // Holders are reused across positions, so option views left from the previous question are
        // removed first; without this, options from several questions would pile up.
        if (llContainer.getChildCount() > 0)
            llContainer.removeAllViews();

        try {
            JSONObject selectObj = new JSONObject(question.getSelects());
            Iterator<String> optionsIter = selectObj.keys();

            while (optionsIter.hasNext()) {
                String key = optionsIter.next();

                // Inflated without a parent, so the view takes the container's default layout
                // params when it is added.
                TextView view = (TextView) inflater.inflate(R.layout.activity_answer_record_text, null, false);
                view.setId(key.hashCode());
                view.setText(key + "、" + selectObj.getString(key));

                // An option is ticked when its key appears anywhere in the answer text: with
                // answer "AC" and keys A, B, C and D, options A and C get the checked box.
                int left = question.getAnswer().contains(key) ? R.drawable.icon_box_checked : R.drawable.icon_box_unchecked;
                view.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);

                llContainer.addView(view);
            }

        } catch (JSONException e) {
            // On malformed JSON the options added so far stay, and the right answers and analysis
            // are still filled in below.
            e.printStackTrace();
        }

        holder.mRightAnswers.setText(resources.getString(R.string.format_right_answers, question.getTrue_answer()));
        holder.mAnalysis.setText(resources.getString(R.string.format_analysis, question.getAnalysis()));
    }

    @Override
    public int getItemCount() {
        return listQuestion.size();
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mContent;
        private LinearLayout mOptionsContainer;
        private TextView mRightAnswers;
        private TextView mAnalysis;

        AnswerViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.question_title);
            mContent = (TextView) itemView.findViewById(R.id.question_desc);
            mOptionsContainer = (LinearLayout) itemView.findViewById(R.id.question_options_container);
            mRightAnswers = (TextView) itemView.findViewById(R.id.question_right_answers);
            mAnalysis = (TextView) itemView.findViewById(R.id.question_analysis);
        }
    }
}
