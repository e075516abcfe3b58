/*
 * Feedback tag with a key, a display value and a selection flag. The key has a setter but no
 * getter, while value and select have both.
 */
package com.melnetec.superclean.bean.my;

/**
 * 意见反馈的问题标签：key 为标签编号，value 为显示的标题，select 为是否选中。
 */
public class BN_Guestion {
    private String key;
    private String value;
    private boolean select;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
