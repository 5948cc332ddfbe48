/*
 * Stand-in for ConvenientBanner 2.0.x's holder.CBViewHolderCreator (com.bigkoo:convenientbanner).
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
