/*
 * Lets a fragment be told when it gains focus and when it loses it.
 */
package com.mobile.securitas.sistemarastreomobile.views.viewmodel;

public interface IFocusFragmentInterface {
    void onFocusFragment();
    void lostFocusFragment();
}
