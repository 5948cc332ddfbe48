/*
 * Stand-in for ConvenientBanner 2.0.x's listener.OnItemClickListener (com.bigkoo:convenientbanner).
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
