package com.melnetec.superclean.base;

/**
 * Callback for a tap on one list row of type T.
 */
public interface ItemClickListener<T> {

    /**
     * 单击Item
     *
     * @param entity 单击的item实体
     * @param index  被点击的item的顺序索引位置
     */
    void onItemClick(T entity, int index);
}
