/*
 * Mutable event holding one ad id string, null until setAdId is called.
 */
package com.melnetec.superclean.bean.eventtypes;

/**
 * 信息流广告加载结果（粘性事件）：成功时为广告位 id，失败时为 id + "AD_LOAD_ERROR"。
 */
public class EventNativeAd {
    private String adId;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
