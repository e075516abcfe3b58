/*
 * Base Fragment that keeps the attached Context and inflates and binds its layout in onCreateView.
 * In onViewCreated it registers with EventBus when the class hierarchy has @Subscribe methods,
 * then calls onLoadData. Registration follows the view lifecycle: it is undone in onDestroyView,
 * not in onDestroy.
 */
package com.melnetec.superclean.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Fragment基类：加载getLayoutId()布局并绑定@BindView，有@Subscribe方法时注册EventBus，
 * 视图建好后调用onLoadData()
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is available
     * in onLoadData.
     */
    protected Context mContext;
    private boolean busRegistered;

    protected abstract int getLayoutId();

    protected abstract void onLoadData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the Activity's reflective check. Because registration happens here, a fragment
        // whose view is recreated registers again after each onDestroyView.
        if (BaseActivity.hasSubscribeMethods(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            busRegistered = true;
        }
        onLoadData();
    }

    @Override
    public void onDestroyView() {
        if (busRegistered) {
            EventBus.getDefault().unregister(this);
            busRegistered = false;
        }
        super.onDestroyView();
    }
}
