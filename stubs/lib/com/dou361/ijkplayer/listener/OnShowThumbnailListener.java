/*
 * Plain stand-in for jjdxm-ijkplayer's listener.OnShowThumbnailListener (com.dou361.ijkplayer).
 */
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {

    void onShowThumbnail(ImageView ivThumbnail);
}
