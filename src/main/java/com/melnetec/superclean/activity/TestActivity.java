/*
 * Test screen that styles the bars with light icons on black and makes the back icon close the
 * page. It builds a KsScene from the position id of a scene passed in the extras, falling back to
 * a fixed id when none is given.
 */
package com.melnetec.superclean.activity;

import android.os.Bundle;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import java.io.Serializable;

/**
 * 描述：测试页
 */
public class TestActivity extends BaseActivity {

    /**
     * Extras key expected to hold a serialized KsScene.
     */
    public static final String EXTRA_KEY_SCENE = "key_scene";

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .init();

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        KsScene ksScene = null;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(EXTRA_KEY_SCENE);
            // A missing bundle or a value of any other type leaves ksScene null, so the fallback
            // below is used.
            if (serializable instanceof KsScene) {
                // Only the position id is carried over into a newly built scene.
                ksScene = new KsScene.Builder(((KsScene) serializable).getPosId())
                        .build();
            }
        }
        if (ksScene == null) {
            ksScene = new KsScene.Builder(5884000437L)
                    .build();
        }
        KsAdSDK.getLoadManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }
}
