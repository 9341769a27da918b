/*
 * Feeds a two-page pager: page 0 shows the visit dates and page 1 the events. Each fragment is
 * built once on first request and then cached; visit dates changed through this adapter reach the
 * dates tab only via refreshDatesVisitas.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.views.EventosTabFragment;
import com.mobile.securitas.sistemarastreomobile.views.FechasTabFragment;

import java.util.Date;
import java.util.List;

public class TabsVisitanteAdapter extends FragmentPagerAdapter {

    /**
     * Only positions 0 and 1 produce a fragment, so a count above 2 yields null pages.
     */
    int mNumOfTabs;
    private List<Date> _visitas;
    private List<Evento> _eventos;
    FechasTabFragment tab1=null;
    EventosTabFragment tab2=null;

    public TabsVisitanteAdapter(FragmentManager fm, int NumOfTabs, List<Date> visitas, List<Evento> eventos) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        _visitas = visitas;
        _eventos = eventos;
    }

    public List<Date> getVisitas() {
        return _visitas;
    }

    public void setVisitas(List<Date> _visitas) {
        this._visitas = _visitas;
    }

    public void addVisita(Date visita){
        _visitas.add(visita);
    }

    /**
     * Removes the first Date equal to the given one; nothing changes if none matches.
     */
    public void removeVisita(Date visita){
        _visitas.remove(visita);
    }

    public List<Evento> getEventos() {
        return _eventos;
    }

    /**
     * Only getItem passes events on, so a list set after tab2 exists does not reach it.
     */
    public void setEventos(List<Evento> _eventos) {
        this._eventos = _eventos;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                if(tab1==null){
                    tab1 = FechasTabFragment.newInstance(_visitas);
                }
                return tab1;
            case 1:
                if(tab2==null){
                    tab2 = EventosTabFragment.newInstance(_eventos);
                }
                return tab2;
            default:
                return null;
        }
    }

    public void refreshDatesVisitas(){
        // tab1 is null until getItem(0) runs, and after the pager restores its fragments.
        if (tab1 != null) tab1.refreshVisitas(_visitas);
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
