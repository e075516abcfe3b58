/*
 * Holds one shared set of cleaning data for the app: a JSON config string, the installed app list,
 * and randomly generated running-app and cache data. initRunningData must run first with the
 * device app list and RAM figures. It stores the list and builds running data from a random
 * contiguous slice of it, with random per-app memory sizes. regenerateData later redraws both the
 * running and cache lists from that stored list while keeping the earlier totals. getTotalSize
 * sums the per-app sizes of the current lists.
 */
package com.melnetec.superclean.base;

import android.text.TextUtils;

import com.melnetec.superclean.bean.CacheAppData;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.qb.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanDataManager {
    /**
     * Set only by initRunningData; every random slice reads from it, and regenerateData does
     * nothing while it is null.
     */
    private List<BN_AppInfo> installedApps;
    private RunningAppData runningData; //运行中应用数据
    private CacheAppData cacheData; //缓存清理数据

    //默认配置：扫描间隔 视频预置 广告预置 垃圾文件
    private String configJson = "{\n" +
            "    \"memory16G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n" +
            "    \"memory12G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n" +
            "    \"memory8G\": \"{\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"scanIntervalTime\\\":\\\"2\\\",\\\"garbage\\\":\\\"70\\\",\\\"scanTimes\\\":\\\"2\\\",\\\"videoPresetMax\\\":\\\"5\\\"}\",\n" +
            "    \"memory6G\": \"{\\\"scanTimes\\\":\\\"4\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanIntervalTime\\\":\\\"2\\\",\\\"garbage\\\":\\\"70\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"videoPresetMin\\\":\\\"0.2\\\"}\",\n" +
            "    \"memory4G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n" +
            "    \"memory2G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n" +
            "    \"suggestionTags\": \"{\\\"t3\\\":\\\"加速效果不佳\\\",\\\"t4\\\":\\\"其它\\\",\\\"t1\\\":\\\"清理不彻底\\\",\\\"t2\\\":\\\"闪退/崩溃\\\"}\",\n" +
            "    \"memory3G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n" +
            "    \"systemGarbage\": \"{\\\"minGarbage\\\":\\\"5\\\",\\\"maxGarbage\\\":\\\"10\\\"}\",\n" +
            "    \"autoScanInterval\": \"{\\\"mobileAcceleration\\\":\\\"30\\\",\\\"redEnvelopesAcceleration\\\":\\\"30\\\",\\\"videoClean\\\":\\\"30\\\"}\",\n" +
            "    \"cacheGarbage\": \"{\\\"256gPreset\\\":\\\"5\\\",\\\"128gPreset\\\":\\\"10\\\",\\\"512gPreset\\\":\\\"5\\\",\\\"32gPreset\\\":\\\"30\\\",\\\"64gPreset\\\":\\\"20\\\"}\"\n" +
            "}";
    public boolean enabled = false;

    //单例模式

    private static class  InstanceHolder{
        /**
         * The holder class is loaded on the first getInstance call, so the single instance is
         * created lazily, and JVM class initialisation makes that creation happen once across
         * threads.
         */
        private static CleanDataManager instance = new CleanDataManager();
    }

    public static CleanDataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null or empty input is ignored, which keeps the previous string or the built-in default; the
     * JSON is not parsed here.
     */
    public void setConfigJson(String json){
        if (!TextUtils.isEmpty(json)){
            configJson = json;
        }
    }

    public String getConfigJson() {
        return configJson;
    }

    /**
     * Creates an empty CacheAppData on first call so callers never get null; getTotalSize reads
     * the field directly and does not trigger this.
     */
    public CacheAppData getCacheData() {
        if (cacheData == null){
            cacheData = new CacheAppData();
        }
        return cacheData;
    }

    /**
     * Uses the same lazy creation as getCacheData, but a later initRunningData or regenerateData
     * replaces the object, so references callers keep go stale.
     */
    public RunningAppData getRunningData() {
        if (runningData == null){
            runningData = new RunningAppData();
        }
        return runningData;
    }

    /**
     * Sums memorySize over the running list and cacheSize over the cache list, skipping whichever
     * holder or list is null, so it returns 0 before any data exists. The two slices are drawn
     * independently, so an app in both lists counts twice.
     */
    public long getTotalSize(){
        long size = 0;
        if (runningData != null && runningData.mAppList != null){
            for (BN_AppInfo info : runningData.mAppList){
                size += info.memorySize;
            }
        }
        if (cacheData != null && cacheData.mCacheList != null){
            for (BN_AppInfo info : cacheData.mCacheList){
                size += info.cacheSize;
            }
        }
        return size;
    }

    public boolean isAdLoaded(){
        return AdSdk.getInstance().o();
    }

    public boolean getEnabled(){
        return enabled;
    }

    private CleanDataManager(){

    }


    //根据手机真实数据设置默认的数据
    public void initRunningData(List<BN_AppInfo> allApps, long totalRam, long freeRam){
        // Precondition: allApps needs at least two entries, because nextInt throws when its bound
        // is 0. The list is kept for later slices and regeneration.
        installedApps = allApps;
        RunningAppData data = new RunningAppData();
        //模拟获取应用的游标（只模拟运行中的应用）
        int count = Math.max(6, new Random().nextInt(12));
        // count is first 6 to 11 (nextInt(12) gives 0 to 11, raised to at least 6). If that is not
        // below the app count, it is redrawn as 1 to appsCount-1; for example, 8 apps and a count
        // of 9 gives 1 to 7.
        int appsCount = allApps.size();
        if (count >= appsCount){
            count = Math.max(1, new Random().nextInt(appsCount));
        }
        // The start is 0 to appsCount-count-1, so the slice from index to index+count stays inside
        // the list; for example, 20 apps and a count of 9 give a start from 0 to 10.
        int index = new Random().nextInt(appsCount - count);
        data.mInstalledIndex = index;
        data.mRunningAppSize = count;
        data.mAppList = subAppList(index, index+count);
        //模拟内存占用大小 20-30%
        float memoryPercent =  20f + new Random().nextInt(10);
        // nextInt(10) adds 0 to 9, so the fraction ends between 0.20 and 0.29.
        memoryPercent /= 100;
        long size = totalRam - freeRam;
        // Example: 8 GB total and 3 GB free gives 5 GB used. With memoryPercent 0.25, memorySize is
        // 1.25 GB, and with count 10, avg is 125 MB.
        long memorySize = (long) (size * memoryPercent);
        //平均每个app占用 模拟每个app占用不同的内存
        long avg = memorySize / count;
        // mMemorySize holds the simulated share and mUsedMemorySize the real used RAM;
        // regenerateData later passes mUsedMemorySize back in.
        data.mMemorySize = memorySize;
        data.mTotalMemorySize = totalRam;
        data.mMemoryPercent = memoryPercent;
        data.mUsedMemorySize = size;

        // subAppList returns the installed BN_AppInfo objects themselves, so the memorySize
        // written here also changes those entries in installedApps.
        for (int i=0;i<data.mAppList.size();i++){
            // Each app gets avg times [0.5, 1.5), e.g. 62.5 to 187.5 MB, so the per-app values
            // need not add up to memorySize.
            data.mAppList.get(i).memorySize = (long) (avg * (0.5f + new Random().nextFloat()));
        }

        // This replaces any earlier running data; cacheData is left as it was.
        setRunningData(data);

    }

    /**
     * Redraws the running and cache lists from installedApps. Unlike initRunningData, it takes
     * used RAM as given, leaves mTotalMemorySize unset on the new object, and stores cleanRam. It
     * uses the same count and start rules, so installedApps needs at least two entries.
     */
    private void generateCleanData(long usedRam, long cleanRam, long cleanStorage){
        //模拟获取应用的游标（只模拟运行中的应用）
        int count = Math.max(6, new Random().nextInt(12));
        int appsCount = installedApps.size();
        if (count >= appsCount){
            count = Math.max(1, new Random().nextInt(appsCount));
        }
        int index = new Random().nextInt(appsCount - count);
        RunningAppData data = new RunningAppData();
        data.mInstalledIndex = index;
        data.mRunningAppSize = count;
        data.mAppList = subAppList(index, index+count);
        //模拟内存占用大小 20-30%
        float memoryPercent =  20f + new Random().nextInt(10);
        memoryPercent /= 100;
        // The share applies to the usedRam passed in, which regenerateData takes from the previous
        // running data, so used RAM stays fixed while the share and per-app sizes change.
        long memorySize = (long) (usedRam * memoryPercent);
        //平均每个app占用 模拟每个app占用不同的内存
        long avg = memorySize / count;
        data.mMemorySize = memorySize;
        data.mMemoryPercent = memoryPercent;
        data.mUsedMemorySize = usedRam;
        // cleanRam is only stored here, so a later regenerateData can pass it back unchanged.
        data.mCleanMemorySize = cleanRam;
        for (int i=0;i<data.mAppList.size();i++){
            data.mAppList.get(i).memorySize = (long) (avg * (0.5f + new Random().nextFloat()));
        }

        setRunningData(data);

        //模拟清理的缓存应用 5-10个
        int cCount = Math.min(5 + new Random().nextInt(5), installedApps.size() - 1);

        // cCount above is 5 to 9 but capped at one less than the app count; for example, 6 apps
        // give at most 5. The new CacheAppData replaces the old one, dropping apps added through
        // addCacheApp.
        cacheData = new CacheAppData();
        cacheData.mCleanSize = cleanStorage;
        //模拟获取应用的游标
        int cIndex = new Random().nextInt(installedApps.size() - cCount);
        // cIndex is 0 to size-cCount-1; for example, 30 apps and a cCount of 7 give a start from 0
        // to 22. This slice is drawn separately from the running slice, so the two lists may
        // overlap.
        cacheData.mCacheList = subAppList(cIndex, cIndex+cCount);
    }

    /**
     * Copies the references from installedApps in [start, end) into a new list; the guard returns
     * an empty list when installedApps is null or the range fails its bounds check.
     */
    private List<BN_AppInfo> subAppList(int start, int end){
        List<BN_AppInfo> result = new ArrayList<>();
        if (installedApps == null || installedApps.size() <= end || end <= start){
            return result;
        }
        for (int i=start;i<end;i++){
            result.add(installedApps.get(i));
        }
        return result;
    }

    public void setRunningData(RunningAppData runningData) {
        this.runningData = runningData;
    }

    /**
     * Feeds back the current used RAM, clean RAM and cache clean size, so those totals survive
     * while the lists change. getCacheData supplies an empty holder if none exists yet.
     */
    public void regenerateData(){
        if (installedApps != null){
            generateCleanData(runningData.mUsedMemorySize, runningData.mCleanMemorySize, getCacheData().mCleanSize);
        }
    }

    /**
     * Appends to the current cache list, creating the holder first if needed; the app then adds
     * its cacheSize to getTotalSize.
     */
    public void addCacheApp(BN_AppInfo appInfo){
        if (cacheData == null){
            cacheData = new CacheAppData();
        }
        cacheData.mCacheList.add(appInfo);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
