/*
 * Base Activity that inflates the subclass layout, binds views with ButterKnife, and registers
 * with the default EventBus only when a class in its hierarchy declares an @Subscribe method, then
 * calls initView. onDestroy undoes that registration. The class also holds page-active and
 * popup-finished flags: adShown clears the first, and onAdResult(true) sets it again. finishWithAd
 * closes the page after an ad.
 */
package com.melnetec.superclean.base;

import android.os.Bundle;

import com.common.android.library_common.util_ui.AC_Base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

/**
 * 页面基类：加载getLayoutId()布局、绑定@BindView、有@Subscribe方法时注册EventBus，再调用initView()
 */
public abstract class BaseActivity extends AC_Base {

    /**
     * 页面是否处于可交互状态：初始化完成或本页广告结束时为true，离开或被广告覆盖时为false
     */
    private boolean pageActive;
    /**
     * 本页的弹窗流程（退出广告、随后的提示弹窗）是否已结束
     */
    private boolean popupFinished;
    /**
     * Records whether this instance did the registering, so onDestroy unregisters only what it
     * registered.
     */
    private boolean busRegistered;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // EventBus.register throws when the subscriber has no @Subscribe methods, so the
        // reflective check comes first; isRegistered prevents a second registration.
        if (hasSubscribeMethods(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            busRegistered = true;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (busRegistered) {
            EventBus.getDefault().unregister(this);
            busRegistered = false;
        }
        super.onDestroy();
    }

    public void setPageActive(boolean active) {
        this.pageActive = active;
    }

    public void setPopupFinished(boolean finished) {
        this.popupFinished = finished;
    }

    /**
     * 本页的广告已结束（关闭或出错）
     */
    protected void onAdResult(boolean finished) {
        if (finished) {
            setPageActive(true);
        }
    }

    /**
     * 广告已展示在本页之上
     */
    void adShown() {
        setPageActive(false);
    }

    /**
     * 广告结束后关闭本页
     */
    void finishWithAd() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 类（含父类，至框架类为止）是否声明了@Subscribe方法
     */
    static boolean hasSubscribeMethods(Object target) {
        // Walks up from the runtime class and stops at null or at the first class whose name
        // starts with android. getDeclaredMethods includes private methods, but only each class's
        // own.
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
