/*
 * Menu screen whose rows open the results, medal, hour and andou screens. setupViews makes this
 * activity the click listener of each direct child of the layout, and onClick chooses the target
 * screen from the clicked view's id.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bramevia.microstudy.R;

public class MybigDataActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_my_bigdata_layout);
    }

    @Override
    protected void setupViews() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        // Only direct children are wired, so a view nested deeper responds only through its
        // clickable parent row.
        int count = linearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = linearLayout.getChildAt(i);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // A child whose id matches none of these cases is still clickable but opens nothing.
        switch (view.getId()) {
            case R.id.user_my_result:
                startActivity(new Intent(this, MyResultsActivity.class));
                break;
            case R.id.user_my_certificate:
                startActivity(new Intent(this, MyMedalActivity.class));
                break;
            case R.id.user_my_hour:
                startActivity(new Intent(this, MyHourActivity.class));
                break;
            case R.id.user_my_andou:
                startActivity(new Intent(this, MyAndouActivity.class));
                break;
        }
    }

}
