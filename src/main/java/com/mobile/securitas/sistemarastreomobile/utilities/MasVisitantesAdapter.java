/*
 * Shows visitors in a RecyclerView with one checkbox each and keeps two lists in step: the list it
 * displays and the activity's _visitantesori. Binding sets the checkbox from the visitor's flag. A
 * listener then writes each toggle back to that visitor and to every entry in _visitantesori with
 * the same cd_visitante. SetCheckAll applies one value to both lists and redraws.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.v2.ui.activitys.v2_MasVisitantes;

import java.util.List;

/**
 * Lista de visitantes con casilla para elegir invitados (v2_MasVisitantes). Cada marca se copia
 * tambien al mismo visitante (por cd_visitante) de _visitantesori de la pantalla, que es la lista
 * que lee getVisitChecked.
 */
public class MasVisitantesAdapter extends RecyclerView.Adapter<MasVisitantesAdapter.ViewHolder> {

    /**
     * List that the rows display. Positions in onBindViewHolder index into it, and its size is the
     * item count.
     */
    private final List<Visitante> mVisitantes;
    private final int layout;
    /**
     * Screen whose public _visitantesori list receives every checkbox change and every SetCheckAll
     * call.
     */
    private final v2_MasVisitantes activity;

    public MasVisitantesAdapter(List<Visitante> visitantes, int layout, v2_MasVisitantes activity) {
        this.mVisitantes = visitantes;
        this.layout = layout;
        this.activity = activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nomyapeVisit;
        public TextView cedulaVisit;
        public CheckBox cbSelect;

        public ViewHolder(View v) {
            super(v);
            nomyapeVisit = v.findViewById(R.id.nomyapeVisit);
            cedulaVisit = v.findViewById(R.id.cedulaVisit);
            cbSelect = v.findViewById(R.id.checkbox_meat);
            // Tocar cualquier parte de la fila cambia la casilla
            v.setOnClickListener(view -> cbSelect.toggle());
        }
    }

    /**
     * Sets the flag on every visitor in both lists, then rebinds the visible rows so their
     * checkboxes show the new value. Rebinding clears each listener before calling setChecked, so
     * this does not run marcarEnOriginal again.
     */
    public void SetCheckAll(boolean seleccion) {
        for (Visitante visitante : mVisitantes) {
            visitante.setCheck(seleccion);
        }
        for (Visitante visitante : activity._visitantesori) {
            visitante.setCheck(seleccion);
        }
        notifyDataSetChanged();
    }

    /**
     * Scans the whole original list instead of stopping at the first match, so every entry with
     * the same cd_visitante (compared with ==) gets the flag.
     */
    private void marcarEnOriginal(Visitante visitante, boolean check) {
        for (Visitante ori : activity._visitantesori) {
            if (ori.getCd_visitante() == visitante.getCd_visitante()) {
                ori.setCheck(check);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Visitante visitante = mVisitantes.get(position);
        holder.nomyapeVisit.setText(visitante.getNameYAPe());
        holder.cedulaVisit.setText(visitante.getCedula());
        // Sin listener mientras se pone el valor, para no marcar el visitante de otra fila reciclada
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(visitante.isCheck());
        // The visitor is captured at bind time, so each recycled holder writes only to the visitor
        // it was last bound to.
        holder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            visitante.setCheck(isChecked);
            marcarEnOriginal(visitante, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return mVisitantes.size();
    }
}
