/*
 * Base presenter that holds its view through a weak reference between attach and detach, and
 * registers itself with the default EventBus for that span when enabled. loadUserInfo copies login
 * details from the "sugarBean" preferences into static fields shared by every presenter.
 */
package com.common.android.library_common.fragment.mvp;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 定义Activity Fragment Presenter<p/>
 *
 */
public abstract class Presenter<T> {

	public SpUtils prefs;

	public static String userToken;

	public static String userPassportId;

	public static String mobile;

	public static boolean isLogin;

	public static String headImageUrl;

	public static String nickName;

	public String label;

	/**
	 * Weak, so the presenter does not keep a destroyed view alive; null before attach and after
	 * detach.
	 */
	protected WeakReference<T> view;
	
	/**
	 * 是否使用EventBus
	 */
	protected boolean eventBusEnabled;

	public Presenter(boolean eventBusEnabled) {
		this.eventBusEnabled = eventBusEnabled;
	}

	public void attach(T view) {
		if(eventBusEnabled) {
			// Unregistering first lets attach run twice without EventBus rejecting a second
			// register of the same subscriber.
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			EventBus.getDefault().register(this);
		}

		this.view = new WeakReference<T>(view);
	}

	/**
	 * 获取用户信息
	 */
	protected void loadUserInfo(){
		// Re-reads on every call; missing entries fall back to false or an empty string and
		// overwrite whatever the statics held before.
		prefs = new SpUtils(ContextHolder.getContext(), "sugarBean");

		isLogin = prefs.getBoolean(AppConstants.IS_LOGIN_KEY, false);

		userToken = prefs.getString(AppConstants.USER_TOKEN_KEY, "");
		userPassportId = prefs.getString(AppConstants.USER_PASSPORT_ID_KEY, "");

		mobile = prefs.getString(AppConstants.MOBILE_KEY, "");

		headImageUrl = prefs.getString("headImageUrl","");
		nickName = prefs.getString("nickName","");

	}

	public T getView(){
		// Throws NullPointerException before attach or after detach, and returns null once the
		// view has been garbage collected.
		return view.get();
	}

	public abstract void onRelease();
	
	public void detach(){
		if(eventBusEnabled) {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		}

		if (view != null) {
			view.clear();
			view = null;
		}
	}
}
