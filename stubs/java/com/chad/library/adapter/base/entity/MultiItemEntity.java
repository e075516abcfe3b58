// Small replacement for BRVAH's MultiItemEntity (com.chad.library), not served by a registry this
// build uses: see README.
package com.chad.library.adapter.base.entity;

/**
 * A list row that tells its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
