/*
 * Supplies the home screen's pager pages, choosing the page set from the client's type: SECURITAS
 * clients get two pages and all others get six. Each page receives the activity listener. getCount
 * reports Integer.MAX_VALUE and getItem wraps the position by the page count, so the pager can be
 * swiped without end and the pages repeat in a cycle.
 */
package com.mobile.securitas.v2.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.views.v2.FragmentAcceso;
import com.mobile.securitas.sistemarastreomobile.views.v2.FragmentAgenda;
import com.mobile.securitas.sistemarastreomobile.views.v2.FragmentCustomButton;
import com.mobile.securitas.sistemarastreomobile.views.v2.FragmentEnCamino;
import com.mobile.securitas.sistemarastreomobile.views.v2.FragmentPanico;
import com.mobile.securitas.sistemarastreomobile.views.v2.FragmentReservas;
import com.mobile.securitas.sistemarastreomobile.views.v2.FragmentServicioEspecial;
import com.mobile.securitas.v2.domain.intefaces.IInicioActivity;
import com.mobile.securitas.v2.model.ETipoCliente;

import java.util.Optional;

public class FragmentMainPageAdapter extends FragmentPagerAdapter {
    /**
     * Cycle length used by getItem; it is fixed in the constructor from the client's type.
     */
    public Integer numOfFragments = 0;
    private IInicioActivity listener;
    UsuarioMonitoreo cliente;

    public FragmentMainPageAdapter(FragmentManager fm, IInicioActivity inicioActivity, UsuarioMonitoreo cliente) {
        super(fm);
        this.listener = inicioActivity;
        this.cliente = cliente;
        // client type 3 only gets the panic and access pages
        numOfFragments = Optional.ofNullable(cliente.getCd_tipoCliente()).orElse(ETipoCliente.OTRO) == ETipoCliente.SECURITAS ? 2 : 6;
    }

    @Override
    public Fragment getItem(int position) {
        // Wraps the position into the cycle: with six pages, position 7 gives index 1 and shows
        // FragmentEnCamino; with two pages, position 7 also gives index 1 but shows
        // FragmentAcceso.
        int index = position % numOfFragments;
        // A null client type is treated as OTRO, as in the constructor, so both methods agree on
        // which page set applies.
        if(Optional.ofNullable(cliente.getCd_tipoCliente()).orElse(ETipoCliente.OTRO) != ETipoCliente.SECURITAS) {
            if (index == 0)
                return new FragmentPanico(listener);
            if (index == 1)
                return new FragmentEnCamino(listener);
            if (index == 2)
                return new FragmentAgenda(listener);
            if (index == 3)
                return new FragmentServicioEspecial(listener);
            if (index == 4)
                return new FragmentReservas(listener);
            if (index == 5)
                return new FragmentCustomButton(listener);
        }else{
            if (index == 0)
                return new FragmentPanico(listener);
            if(index == 1)
                return new FragmentAcceso(listener);
        }
        return null;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }


}
