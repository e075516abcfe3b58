/*
 * Main-page event carrying one final task id; the three constants name the ids for the hint dialog
 * and for closing or opening the dialog ad.
 */
package com.melnetec.superclean.bean.eventtypes;

/**
 * 主页事件：首页提示弹窗、弹窗广告的关闭与打开。
 */
public class ET_AC_Main_Base {
    public static final int HOME_HINT_DIALOG = 1;
    public static final int CLOSE_DIALOG_AD = 2;
    public static final int OPEN_DIALOG_AD = 3;

    public final int taskId;

    public ET_AC_Main_Base(int taskId) {
        this.taskId = taskId;
    }
}
