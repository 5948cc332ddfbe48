/*
 * Lists answer records in a RecyclerView, passing AnswerRecordAdapter the parcelable list from the
 * intent.
 */
package com.bramevia.microstudy.actions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.AnswerRecordAdapter;

import java.util.ArrayList;

public class AnswerRecordActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_answer_record_layout);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.answer_record_list);
        // A LinearLayoutManager with its default settings lays the records out as one vertical
        // column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Raw list read from com.bramevia.key.DATA; it is null when the extra is absent and is passed
        // to the adapter as is.
        ArrayList recordEntities
                = getIntent().getParcelableArrayListExtra("com.bramevia.key.DATA");
        AnswerRecordAdapter recordAdapter = new AnswerRecordAdapter(this, recordEntities);
        recyclerView.setAdapter(recordAdapter);
    }
}
