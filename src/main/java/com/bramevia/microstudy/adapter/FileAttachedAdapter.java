/*
 * Shows a study file's attachment list, one row per attachment, with the file name as the row's
 * visible text. Each row is inflated once, its two text views are cached in a holder kept as the
 * row tag, and the row is rebound for each position.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.StudyFileDetailEntity;
import com.bramevia.microstudy.views.AneTextView;

import java.util.List;

public class FileAttachedAdapter extends ParentAdapter<StudyFileDetailEntity.FileDetailBean.FileAttachedListBean> {
    public FileAttachedAdapter(Context context, List<StudyFileDetailEntity.FileDetailBean.FileAttachedListBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<StudyFileDetailEntity.FileDetailBean.FileAttachedListBean> datas) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            // View.inflate with a null root gives the row no parent layout params at inflation.
            convertView = View.inflate(context, R.layout.fragment_study_detail_item, null);
            vh.setupViews(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.setViewDatas(datas.get(position));
        return convertView;
    }


    private class ViewHolder {
        private AneTextView file_attached_title;
        private AneTextView file_attached_size;

        private void setupViews(View view) {
            file_attached_title = (AneTextView) view.findViewById(R.id.file_attached_title);
            file_attached_size = (AneTextView) view.findViewById(R.id.file_attached_size);
        }

        private void setViewDatas(StudyFileDetailEntity.FileDetailBean.FileAttachedListBean datas) {
            file_attached_title.setText(datas.getFileName());
            // The id becomes text by concatenation with an empty string. The label is then set to
            // GONE, so the row shows only the title and the hidden label takes no space.
            file_attached_size.setText("" + datas.getFileId());
            file_attached_size.setVisibility(View.GONE);
        }
    }
}
