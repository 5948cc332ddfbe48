/*
 * Plain stand-in for the app's android-pdfview variant's listener.OnPDFClickListener (com.joanzapata.pdfview):
 * a single tap on the view.
 */
package com.joanzapata.pdfview.listener;

public interface OnPDFClickListener {

    void onClick(float xPage, float yPage);
}
