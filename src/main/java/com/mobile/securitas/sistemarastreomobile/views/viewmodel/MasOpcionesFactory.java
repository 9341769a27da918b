/*
 * Hands ViewModelProvider a MasOpcionesViewModel built from the Context stored here, because that
 * view model's only constructor needs a Context argument.
 */
package com.mobile.securitas.sistemarastreomobile.views.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MasOpcionesFactory extends ViewModelProvider.NewInstanceFactory {

    private Context context;

    public MasOpcionesFactory(Context context) {
        this.context = context;
    }

    /**
     * Whatever modelClass asks for, the result is a new MasOpcionesViewModel holding this
     * factory's Context, cast to T.
     */
    @Override
    public<T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new MasOpcionesViewModel(context);
    }
}
