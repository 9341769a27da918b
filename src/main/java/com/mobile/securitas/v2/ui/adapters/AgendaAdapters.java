/*
 * Lists calendar entries in a swipeable RecyclerView, one row per FechasCalendario showing its
 * description. The mode passed to the constructor controls two things: whether rows react to taps,
 * and whether the guest icon is hidden. Each ViewHolder reads that mode when it is created, so an
 * adapter keeps one mode for its whole life. A tap becomes a Bundle that is handed to the
 * registered OnClickVisitanteListener.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.ViewHolderSwipeable;

import java.util.List;

public class AgendaAdapters extends AdapterSwipeable<FechasCalendario> {

    public static final int TIPO_EVENTO = 0;
    public static final int TIPO_INVITADO = 1;

    public interface OnClickVisitanteListener{
        void onClickVisitante(Bundle data);
    }

    private OnClickVisitanteListener listener;

    public OnClickVisitanteListener getListener() {
        return listener;
    }

    public void setListener(OnClickVisitanteListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends ViewHolderSwipeable implements View.OnClickListener {

        TextView txtNombre, txtHorario;
        ImageView imageView_invitado;

        public ViewHolder(View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txt_item_nombre);
            txtHorario = itemView.findViewById(R.id.txt_item_agenda_hora);
            imageView_invitado = itemView.findViewById(R.id.imageView_invitado);

            // Only event-mode rows get a click listener, on the swipeable content view, so
            // guest-mode rows ignore taps.
            if(tipo == TIPO_EVENTO){
                swipeableContent.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            data.putBoolean("EDITAR",true);
            // The position is read at tap time, so it names the row's current item even after
            // removeItem has shifted the list.
            data.putSerializable("fechaEditar",items.get(getAdapterPosition()));
            // With no listener set, the tap builds the Bundle and then discards it.
            if(listener != null)
                listener.onClickVisitante(data);
        }
    }

    /**
     * Removes by equality and then redraws the whole list; if the item is not present, nothing is
     * removed but the list is still redrawn.
     */
    public void removeItem(FechasCalendario item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    private int tipo;

    public AgendaAdapters(List<FechasCalendario> items, int tipo) {
        super(items);
        this.tipo = tipo;
    }


    @Override
    public ViewHolderSwipeable onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_agenda, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolderSwipeable holder, int position) {
        super.onBindViewHolder(holder, position);
        FechasCalendario item = items.get(position);
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.txtNombre.setText(item.getDescripcion());
        // In event mode the guest icon is hidden; in guest mode its visibility is left as the
        // layout set it.
        if(tipo == TIPO_EVENTO)
            myHolder.imageView_invitado.setVisibility(View.GONE);
    }
}
