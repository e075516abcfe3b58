/*
 * Mutable group header for the junk list: a title, a size total and a selection flag, each with
 * its own getter and setter. Nothing here recomputes the total from the group's items.
 */
package com.melnetec.superclean.bean.home;

/**
 * 垃圾清理列表的分组标题：名称、组内总大小、是否整组选中。
 */
public class BN_RublishTitle {
    private String title;
    private long totalSize;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
