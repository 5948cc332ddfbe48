/*
 * A generic callback that receives an item of type T and its integer position.
 */
package com.bramevia.microstudy.listener;

public interface OnRecyclerItemClickListener<T> {
    void onItemClick(T item, int position);
}
