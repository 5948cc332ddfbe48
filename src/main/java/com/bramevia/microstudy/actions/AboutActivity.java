/*
 * Fills the about screen with the version label and the cache folder's size, and sends clicks from
 * every child of the button container to one handler. That handler opens the website screen, runs
 * the version check, or clears the cache folder and shows its new size.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.utils.Utils;

public class AboutActivity extends BaseAppCompatActivity
        implements View.OnClickListener{

    // Cache size
    private TextView mCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_about_layout);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        // Set the version name
        TextView v_name = (TextView) findViewById(R.id.about_version_name);
        Resources resources = getResources();
        v_name.setText(resources.getString(R.string.format_label_version, Utils.getCurrentVersionName(this)));

        // Initialize the bottom buttons
        LinearLayout c_button = (LinearLayout) findViewById(R.id.about_bts_container);
        // Each direct child gets the same listener, and onClick tells them apart by view id, so a
        // child whose id matches no case does nothing when clicked.
        for (int i = 0, len = c_button.getChildCount(); i < len; i++) {
            c_button.getChildAt(i).setOnClickListener(this);
        }

        mCacheSize = (TextView) findViewById(R.id.about_cache_size);
        // The size is read once here, and only the clear-cache branch of onClick refreshes it
        // later.
        long size = new Utils().getFolderSize(getCacheDir());
        mCacheSize.setText(Utils.formatCalculateResult(size));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_app_website:
                startActivity(new Intent(this, AppWebsiteActivity.class));
                break;

            case R.id.about_check_newver:
                Utils.checkNewVersion(this, true);
                break;

            case R.id.about_clear_cache:
                Utils.deleteFolder(getCacheDir(), false);
                // The size is recomputed after the delete so the label shows what is still in the
                // folder rather than the figure from before.
                long size = new Utils().getFolderSize(getCacheDir());
                mCacheSize.setText(Utils.formatCalculateResult(size));
                break;
        }
    }
}
