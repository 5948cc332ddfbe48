/*
 * Plain stand-in (renders nothing) for android-pdfview's listener.OnDrawListener (com.joanzapata.pdfview, the app's variant).
 */
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
