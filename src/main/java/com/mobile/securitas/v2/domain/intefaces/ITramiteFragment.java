/*
 * The same tap and long-press routing by int action id as IInicioActivity, without Context or
 * Toast.
 */
package com.mobile.securitas.v2.domain.intefaces;

public interface ITramiteFragment {
    void llamarAccionOnClick(int idAccion);
    void llamarAccionOnLongClick(int idAccion);
}
