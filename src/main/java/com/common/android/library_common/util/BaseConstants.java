package com.common.android.library_common.util;

/**
 * 常量类的基类，各模块的常量类继承它
 */
public class BaseConstants {
}
