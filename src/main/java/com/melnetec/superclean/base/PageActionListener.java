/*
 * Callbacks a page uses to report cleaning, page selection and state changes.
 */
package com.melnetec.superclean.base;

public interface PageActionListener {

    void onClean();

    void onPageSelected(int value, boolean update);

    void onStateChanged(boolean doing, int position);
}
