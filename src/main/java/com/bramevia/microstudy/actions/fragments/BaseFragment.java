/*
 * Base for fragments whose subclass names a layout and then wires its views, plus one shared
 * spinner progress dialog. onCreateView inflates getLayoutId() without attaching it to the
 * container, and onViewCreated hands the new view to setupViews, so subclasses look up their views
 * there. The dialog is created lazily on first show and reused afterwards. The message and cancel
 * listener are stored beforehand and applied on every show.
 */
package com.bramevia.microstudy.actions.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevia.microstudy.R;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected int mExamTime;

    private String message;
    private ProgressDialog mProgressDialog;
    private DialogInterface.OnCancelListener mOnCancelListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set only from onAttach on, so the dialog and subclasses can use it from then
        // on.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews(View view);

    protected void setProgressDialogMessage(String message) {
        this.message = message;
    }

    protected void showProgressDialog() {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(mContext);

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The default text is written back into message, so later shows keep it until
        // setProgressDialogMessage replaces it.
        if (message == null) message = getString(R.string.dialog_loading_def_message);
        mProgressDialog.setMessage(message);
        // The listener is applied here, so a listener set after showProgressDialog takes effect
        // only on the next show.
        mProgressDialog.setOnCancelListener(mOnCancelListener);
        mProgressDialog.show();
    }

    protected void setProgressDialogCancelable(boolean cancelable) {
        // Needs a dialog already created by showProgressDialog, because mProgressDialog is null
        // until then.
        mProgressDialog.setCancelable(cancelable);
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    protected void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
    }
}
