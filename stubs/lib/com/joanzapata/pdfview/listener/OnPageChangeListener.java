/*
 * Plain stand-in for android-pdfview's listener.OnPageChangeListener (com.joanzapata.pdfview, the app's variant).
 * page is 1-based.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
