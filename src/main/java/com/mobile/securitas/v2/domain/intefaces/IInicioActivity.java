/*
 * Routes taps and long presses, identified by an int action id, with the Context and Toast the
 * handler may use.
 */
package com.mobile.securitas.v2.domain.intefaces;

import android.content.Context;
import android.widget.Toast;

public interface IInicioActivity {
    void llamarAccionOnClick(int idAccion, Context context, Toast toast);
    void llamarAccionOnLongClick(int idAccion, Context context, Toast toast);
}
