/*
 * Ties a Presenter to the fragment's view lifecycle: each onCreateView builds a fresh presenter
 * through createPresenter and attaches this fragment, and onDestroyView detaches it again.
 */
package com.common.android.library_common.fragment.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.library_common.fragment.FG_BtBase;

/**
 * 带Presenter的FragmentBase
 *
 */

public abstract class FG_PresenterBase<V, T extends Presenter<V>> extends FG_BtBase{
	protected T presenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		presenter = createPresenter();
		// The cast is unchecked under erasure, so a subclass that does not implement V fails only
		// later, when the presenter uses its view.
		presenter.attach((V)this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.detach();
	}

	protected abstract T createPresenter();
}
