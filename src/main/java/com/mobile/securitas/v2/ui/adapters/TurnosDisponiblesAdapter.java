/*
 * Lists the time slots of a shared area and lets the user pick at most one. Tapping a row calls
 * setItemSelected only when the slot's estado is DISPONIBLE. That method records the choice, sets
 * each item's selected flag to match and rebinds all rows. Binding then enables each row according
 * to availability and marks it selected when it is the same object as the stored choice.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.model.EstadosTurnos;
import com.mobile.securitas.v2.model.TurnosDisponibles;

import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Grilla de turnos de un area comun para elegir uno solo (NuevaReservaFragment). Solo los turnos
 * DISPONIBLE se pueden elegir; el elegido se marca con el estado "selected" de la fila.
 */
public class TurnosDisponiblesAdapter extends RecyclerView.Adapter<TurnosDisponiblesAdapter.ViewHolder> {

    /**
     * Only hour and minute are shown. For example, a slot from 09:00:00 to 10:30:00 fills
     * turno_horario with 09:00 and 10:30, and a missing bound shows as an empty string.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");

    private List<TurnosDisponibles> items;
    private TurnosDisponibles itemSelected;

    public TurnosDisponiblesAdapter(List<TurnosDisponibles> items) {
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTurno;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTurno = itemView.findViewById(R.id.txtTurno);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being removed or not yet laid out has no adapter position, so its tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) return;
            TurnosDisponibles turno = items.get(position);
            if (turno.getEstado() == EstadosTurnos.DISPONIBLE) {
                setItemSelected(turno);
            }
        }
    }

    /**
     * A new list does not reset itemSelected, so getItemSelected can return a slot that is not in
     * the new items until setItemSelected is called.
     */
    public void setItems(List<TurnosDisponibles> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * null quita la seleccion.
     */
    public void setItemSelected(TurnosDisponibles turno) {
        this.itemSelected = turno;
        for (TurnosDisponibles item : items) {
            // Comparison is by reference, so the choice must be one of the objects in items.
            // Passing null clears every flag.
            item.setSelected(item == turno);
        }
        notifyDataSetChanged();
    }

    public TurnosDisponibles getItemSelected() {
        return itemSelected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_turno_disponible, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TurnosDisponibles turno = items.get(position);
        String desde = turno.getHora_desde() != null ? turno.getHora_desde().format(formatter) : "";
        String hasta = turno.getHora_hasta() != null ? turno.getHora_hasta().format(formatter) : "";
        holder.txtTurno.setText(holder.itemView.getContext().getString(R.string.turno_horario, desde, hasta));
        boolean disponible = turno.getEstado() == EstadosTurnos.DISPONIBLE;
        // Enabled state follows availability, so the row's drawables can style slots that are not
        // DISPONIBLE differently.
        holder.itemView.setEnabled(disponible);
        holder.txtTurno.setEnabled(disponible);
        // Selection is matched by reference against itemSelected, the same rule setItemSelected
        // uses for the item flags.
        holder.itemView.setSelected(turno == itemSelected);
        holder.txtTurno.setSelected(turno == itemSelected);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }
}
