/*
 * Document entry with getters only for type, title and url; no method here sets them.
 */
package com.melnetec.superclean.bean.my;

/**
 * 文档（协议等）：类型、标题与网页地址。
 */
public class BN_Doc {
    private String type;
    private String title;
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
