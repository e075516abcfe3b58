/*
 * Integer constants for ad slot types 1, 2 and 3, plus a source-retention IntDef so lint can flag
 * other values; nothing is checked at run time.
 */
package com.melnetec.superclean.activity.home.adapter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 首页广告位类型（AdPlacement.type 的取值）
 */
public class HomeAdapter {

    public static final int SLOT_TYPE_FEED = 1;
    public static final int SLOT_TYPE_DRAW_VIDEO = 2;
    public static final int SLOT_TYPE_FULL_SCREEN_VIDEO = 3;

    @IntDef({SLOT_TYPE_FEED, SLOT_TYPE_DRAW_VIDEO, SLOT_TYPE_FULL_SCREEN_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SlotTypeDef {
    }
}
