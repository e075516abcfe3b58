package com.melnetec.superclean.application;

/**
 * 进程内共享的协议阅读与广告提示标记
 */
public class AppPrefKeys {

    /** 用户协议页打开过 */
    public static boolean userAgreementOpened;
    /** 隐私政策页打开过 */
    public static boolean privacyPolicyOpened;
    /** 用户协议读到了底部 */
    public static boolean userAgreementReadToEnd;
    /** 隐私政策读到了底部 */
    public static boolean privacyPolicyReadToEnd;
    /** 已按协议阅读情况关闭了应用外广告 */
    public static boolean blacklistApplied;
    /** 广告关闭后需要显示提示 */
    public static boolean shouldShowPrompt;
}
