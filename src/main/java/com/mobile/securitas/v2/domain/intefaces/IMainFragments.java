/*
 * A single callback through which a main fragment passes on an action name, an int and its
 * starting Intent.
 */
package com.mobile.securitas.v2.domain.intefaces;

import android.content.Intent;

public interface IMainFragments {
  void onActionMainFragmet(String accion, int paraMostrarUrl, Intent intentInicial);
}
