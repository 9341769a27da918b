/*
 * Shows visitors in swipeable rows, one name per row, and opens the EditarVisitante screen when a
 * row is tapped. The tapped visitor travels to that screen as a JSON string built with Gson,
 * together with its list position and an onlyVisit flag set to false.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.v2.ui.activitys.EditarVisitante;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.ViewHolderSwipeable;

import java.util.List;

public class ListaVisitantesAdapter_new extends AdapterSwipeable<Visitante> {


    public class ViewHolder extends ViewHolderSwipeable implements View.OnClickListener {

        TextView txtNombre, txtHorario;
        ImageView imageView_invitado;

        public ViewHolder(View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txt_item_nombre);
            txtHorario = itemView.findViewById(R.id.txt_item_agenda_hora);
            imageView_invitado = itemView.findViewById(R.id.imageView_invitado);
            // Every row is tappable; unlike AgendaAdapters, there is no mode check here.
            swipeableContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), EditarVisitante.class);
            // Dates are written as text in the dd/MM/yyyy HH:mm:ss pattern, and map keys that are
            // objects are written as structured JSON rather than through toString. The screen
            // reading this extra needs a Gson set up the same way to rebuild the visitor.
            intent.putExtra("visitante", new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").enableComplexMapKeySerialization().create().toJson(items.get(getAdapterPosition())));
            // The position is read at tap time, so it reflects any earlier removeItem calls.
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("onlyVisit", false);
            v.getContext().startActivity(intent);
        }
    }

    public ListaVisitantesAdapter_new(List<Visitante> items, int tipo) {
        super(items);
    }

    @Override
    public ViewHolderSwipeable onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_agenda, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolderSwipeable holder, int position) {
        super.onBindViewHolder(holder, position);
        Visitante item = items.get(position);
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.txtNombre.setText(item.getNameYAPe());
    }

    public void removeItem(Visitante item) {
        items.remove(item);
        notifyDataSetChanged();
    }
}
