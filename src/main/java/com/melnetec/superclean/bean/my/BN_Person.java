/*
 * User record with getters only for uid, token and creation time, all strings; no method here sets
 * them.
 */
package com.melnetec.superclean.bean.my;

/**
 * 后台创建的用户：用户 id、令牌与创建时间。
 */
public class BN_Person {
    private String uid;
    private String token;
    private String createTime;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getCreateTime() {
        return createTime;
    }
}
