/*
 * Base list entity that supplies a multi-item view type to the adapter library; an item whose type
 * is never set reports Integer.MAX_VALUE.
 */
package com.melnetec.superclean.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TypedItem implements Serializable, MultiItemEntity {

    public static final int DEFAULT_ITEM_TYPE = Integer.MAX_VALUE;

    public int itemType = DEFAULT_ITEM_TYPE;

    @Override
    public int getItemType() {
        return itemType;
    }
}
