/*
 * Plain stand-in for android-pdfview's listener.OnLoadCompleteListener (com.joanzapata.pdfview, the app's variant).
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
