/*
 * Event carrying one final task id, with one constant for closing the launch page.
 */
package com.melnetec.superclean.bean.eventtypes;

/**
 * 启动页事件。
 */
public class ET_LaunchLogic {
    //关闭启动页
    public static final int TASKID_FINISH_PAGE = 1;

    public final int taskId;

    public ET_LaunchLogic(int taskId) {
        this.taskId = taskId;
    }
}
