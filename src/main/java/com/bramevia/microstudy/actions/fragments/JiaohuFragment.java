/*
 * Shows the interactive tab layout; tapping the breakthrough-game entry opens
 * EmigratedGameActivity.
 */
package com.bramevia.microstudy.actions.fragments;

import android.content.Intent;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.EmigratedGameActivity;
import com.bramevia.microstudy.views.AneTextView;

public class JiaohuFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jiaohu_layout;
    }

    @Override
    protected void setupViews(View view) {
        // The fragment is this view's click listener; onClick dispatches on the view id, and the
        // game entry is the only id it acts on.
        AneTextView aneTextView = (AneTextView) view.findViewById(R.id.jiaohu_breakthrough_game);
        aneTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.jiaohu_breakthrough_game:
                startActivity(new Intent(mContext, EmigratedGameActivity.class));
                break;
        }
    }
}
