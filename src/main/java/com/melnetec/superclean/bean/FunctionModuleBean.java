/*
 * Row model for a recommended feature. Every field is set only in the constructor and read through
 * getters, and itemType, inherited from TypedItem, is set there as well.
 */
package com.melnetec.superclean.bean;

import android.text.SpannableStringBuilder;

import com.melnetec.superclean.base.TypedItem;

/**
 * 结果页推荐功能的一行：图标、标题、描述、按钮文字和功能类型（与ResultActivity的类型一致）。
 */
public class FunctionModuleBean extends TypedItem {
    private int iconRes;
    private SpannableStringBuilder title;
    private SpannableStringBuilder desc;
    private String btnText;
    private int type;

    public FunctionModuleBean(int iconRes, SpannableStringBuilder title, SpannableStringBuilder desc,
                              String btnText, int type, int itemType) {
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
        this.btnText = btnText;
        this.type = type;
        // itemType is the inherited TypedItem field and is separate from type; the caller supplies
        // both.
        this.itemType = itemType;
    }

    public int getIcon() {
        return iconRes;
    }

    public SpannableStringBuilder getTitle() {
        return title;
    }

    public SpannableStringBuilder getDesc() {
        return desc;
    }

    public String getBtnText() {
        return btnText;
    }

    public int getType() {
        return type;
    }
}
