/*
 * Loads the medal list from getMyMedal once when the screen opens and shows it in a grid, with a
 * progress dialog while the request runs. setupViews builds the adapter over listMedals and opens
 * the dialog. showMedal fills that same list in its callback and then refreshes the adapter, so
 * the list instance must not be replaced. After either outcome, an empty-state panel is shown if
 * the list is still empty.
 */
package com.bramevia.microstudy.actions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.MedalAdapter;
import com.bramevia.microstudy.entitys.MedalEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import java.util.ArrayList;

import okhttp3.Request;

public class MyMedalActivity extends BaseAppCompatActivity {
    private RequestNet mRequestNet;
    private ArrayList<MedalEntity.DataBean> listMedals = new ArrayList<>();
    private MedalAdapter adapter;
    private LinearLayout mNotMedalPanel;
    /**
     * Cancelling the progress dialog only dismisses it. This listener does not stop the request,
     * so a later success still fills the grid.
     */
    private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    };
    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_medal_layout);
        mRequestNet = new RequestNet(this);
        showMedal();
    }

    @Override
    protected void setupViews() {
        mNotMedalPanel = (LinearLayout) findViewById(R.id.not_medal_panel);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        adapter = new MedalAdapter(this, listMedals);
        gridView.setAdapter(adapter);
        setProgressDialogMessage("正在获取勋章列表，稍等..");
        setOnCancelListener(listener);
        showProgressDialog();
    }

    private void showMedal() {
        mRequestNet.getMyMedal(new ICallBackListener<MedalEntity>() {
            @Override
            public void onSuccessed(MedalEntity result) {
                dismissProgressDialog();
                // This appends rather than replaces, so each success adds to whatever the list
                // already holds.
                listMedals.addAll(result.getData());
                if (listMedals.isEmpty()) {
                    mNotMedalPanel.setVisibility(View.VISIBLE);
                } else {
                    mNotMedalPanel.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();
                // A failure adds nothing, so the panel shows only when no earlier load has filled
                // the list.
                if (listMedals.isEmpty()) {
                    mNotMedalPanel.setVisibility(View.VISIBLE);
                } else {
                    mNotMedalPanel.setVisibility(View.GONE);
                }
            }

        });
    }
}
