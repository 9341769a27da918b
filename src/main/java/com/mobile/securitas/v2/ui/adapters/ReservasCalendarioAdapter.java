/*
 * Shows reservation details in swipeable rows, each with a two-line schedule and the reservation's
 * description.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.model.DetalleReserva;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.ViewHolderSwipeable;

import java.time.format.DateTimeFormatter;
import java.util.List;

public class ReservasCalendarioAdapter extends AdapterSwipeable<DetalleReserva> {

    /**
     * Built once and shared by every row; it renders the reservation day with a two-digit day and
     * month and a four-digit year.
     */
    private final static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * Static because it reads nothing from the adapter; all binding happens in onBindViewHolder.
     */
    public static class ViewHolder extends ViewHolderSwipeable {

        TextView txtHorario, txtNombre;

        public ViewHolder(View itemView) {
            super(itemView);
            txtHorario = itemView.findViewById(R.id.txtHorario);
            txtNombre = itemView.findViewById(R.id.txt_hora_evento);
        }
    }

    public void removeItem(DetalleReserva item) {
        items.remove(item);
        notifyDataSetChanged();
    }


    public ReservasCalendarioAdapter(List<DetalleReserva> items) {
        super(items);
    }

    @Override
    public ViewHolderSwipeable onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_reserva, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolderSwipeable holder, int position) {
        super.onBindViewHolder(holder, position);
        DetalleReserva item = items.get(position);
        ViewHolder myHolder = (ViewHolder) holder;

        // Puts the day on the first line and the time range on the second; if the hours are held
        // as 08:00 and 10:00, the second line reads 08:00 - 10:00 HS.
        String horario = item.getFecha_de_reserva().format(formatter) + "\n"
                + item.getHora_desde() + " - " + item.getHora_hasta() + " HS";
        myHolder.txtHorario.setText(horario);
        // The view with id txt_hora_evento shows the description, not a time.
        myHolder.txtNombre.setText(item.getDescripcion());
    }


}
