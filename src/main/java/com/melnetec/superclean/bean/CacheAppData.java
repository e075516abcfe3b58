/*
 * Holds the apps that have cache to clean, starting as an empty list, and the size of the last
 * clean.
 */
package com.melnetec.superclean.bean;

import com.melnetec.superclean.bean.home.BN_AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存清理数据：带缓存的应用及上次清理的大小。
 */
public class CacheAppData {
    public List<BN_AppInfo> mCacheList = new ArrayList<>();
    public long mCleanSize;
}
