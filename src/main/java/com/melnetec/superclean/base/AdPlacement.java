/*
 * Plain data holder for one ad slot: its slot type, id, name and KsScene.
 */
package com.melnetec.superclean.base;

import com.melnetec.superclean.activity.home.adapter.HomeAdapter;
import com.kwad.sdk.api.KsScene;

public class AdPlacement {
    @HomeAdapter.SlotTypeDef
    public int type;
    public String placeId;
    public String placeName;
    public KsScene scene;
}
