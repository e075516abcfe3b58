/*
 * Public-field holder for simulated running-app data: the running apps' start position and count
 * in the installed list, their memory figures, and the apps picked for cleaning with the boost
 * percentage.
 */
package com.melnetec.superclean.bean;

import com.melnetec.superclean.bean.home.BN_AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行中应用数据（CleanDataManager根据真实内存模拟）。
 */
public class RunningAppData {
    //在已安装应用列表中的起始位置
    public int mInstalledIndex;
    //运行中应用个数
    public int mRunningAppSize;
    public List<BN_AppInfo> mAppList = new ArrayList<>();
    //模拟的应用内存占用
    public long mMemorySize;
    public long mTotalMemorySize;
    public long mUsedMemorySize;
    //应用内存占已用内存的比例 0.2-0.3
    public float mMemoryPercent;
    public long mCleanMemorySize;
    //选中的应用、个数与可提升的百分比
    public List<BN_AppInfo> mCleanAppList;
    public int mCleanAppSize;
    public int mBoostPercent;
}
