/*
 * A generic callback that receives one item of type T, without any position.
 */
package com.bramevia.microstudy.listener;

public interface OnChildItemClickListener<T> {
    void onChindItemClick(T item);
}
