/*
 * Receives a picker dialog's outcome: one callback for accept, one for cancel.
 */
package com.mobile.securitas.v2.domain.intefaces;

public interface IActionDialogPicker {
    void onAceptar();
    void onCancelar();
}
