/*
 * Static helpers for storage paths and free space, plus a reader that loads a text file and
 * rewrites its placeholder tokens into file URLs. Free-space figures come from StatFs block counts
 * with four blocks held back.
 */
package com.melnetec.superclean.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Android资源文件操作封装类
 */
public class StorageUtils {
    private StorageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获得相对于存储的文件可用空间
     *
     * @param fileName
     * @return 可用空间（字节）
     */
    public static long getAvailableSpace(String fileName) {
        String path;
        // The external path ends with a separator, so only names inside that directory match;
        // anything else is measured on the data partition.
        if (fileName.startsWith(getExternalStoragePath())) {
            path = getExternalStoragePath();
        } else {
            path = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Four blocks are held back: with 4096-byte blocks and 100 free, the result is 96 × 4096 =
        // 393216 bytes. Fewer than four free blocks yields a negative number.
        availableBlocks = availableBlocks - 4;
        return availableBlocks * blockSize;
    }

    /**
     * 获得外部存储的可用空间
     *
     * @return 可用空间（字节）
     */
    public static long getExternalAvailableSpace() {
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(getExternalStoragePath());
            long availableBlocks = stat.getAvailableBlocks() - 4;
            return stat.getBlockSize() * availableBlocks;
        } else {
            // An unmounted external store reports 0 instead of querying StatFs.
            return 0;
        }
    }

    /**
     * 获得外部存储的绝对路径，以路径分隔符('/')结尾
     *
     * @return java.lang.String
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
    }

    /**
     * 获得相对于/system的绝对路径
     *
     * @return java.lang.String
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * 指示外部存储系统当前是否已加载
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 读取文件
     *
     * @param fileName 文件名称[路径+文件名]
     * @return 文件内容
     */
    public static String readTemplateFile(String fileName) {
        StringBuffer sb = new StringBuffer();
        try {
            File file = new File(fileName);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String str;
            // readLine drops line breaks, so all lines are joined. A read error returns whatever
            // was read before it, still passed through the replacements.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The /js form must be replaced first; in the other order, the bare token would already
        // have been rewritten and the asset replacement would never match.
        return sb.toString()
                .replaceAll("_#QZSP#_/js", "file:///android_asset")
                .replaceAll(
                        "_#QZSP#_",
                        "file://" + Environment.getExternalStorageDirectory()
                                + "/data/com.qw.android/js");
    }
}
