/*
 * Event carrying one final task id. The three constants name the list, button and menu actions,
 * and the constructor accepts any other int, such as the numbers in the class comment.
 */
package com.melnetec.superclean.bean.eventtypes;

/**
 * 清理相关事件。600-606等数字为各功能完成/到期的通知（600省电 601降温 602加速 604清理 606网络加速）。
 */
public class ET_Clean {
    //刷新垃圾列表的选中大小
    public static final int TASKID_REFRESH_SELECT_SIZE = 1;
    //显示清理按钮
    public static final int TASKID_SHOW_CLEAN_BTN = 2;
    //关闭菜单页
    public static final int TASKID_CLOSE_MENU = 3;

    public final int taskId;

    public ET_Clean(int taskId) {
        this.taskId = taskId;
    }
}
