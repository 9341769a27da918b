/*
 * Lists the owner's sites (CuentaImix accounts) in a RecyclerView, each row showing the site's
 * name and its address with house number. The tapped account is passed to an OnClickItemListener.
 * setItems replaces the list by reference and redraws every row, and the ViewHolders read that
 * same list when a tap arrives.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;

import java.util.List;

public class SitiosPropietarioAdapter extends RecyclerView.Adapter<SitiosPropietarioAdapter.ViewHolder>{


    /**
     * Shared with the ViewHolders, so a tap resolves against whichever list is current.
     */
    List<CuentaImix>items;

    public SitiosPropietarioAdapter(List<CuentaImix> items) {
        this.items = items;
    }

    public List<CuentaImix> getItems() {
        return items;
    }

    public void setItems(List<CuentaImix> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnClickItemListener{
        void onClick(CuentaImix cuentaImix);
    }

    OnClickItemListener listener;

    public OnClickItemListener getListener() {
        return listener;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ConstraintLayout cl_item_subtipo_serv;
        TextView txtDescripcionSitio, txtUbicacion;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDescripcionSitio = itemView.findViewById(R.id.txtDescripcionSitio);
            txtUbicacion = itemView.findViewById(R.id.txtUbicacionSitio);
            cl_item_subtipo_serv = itemView.findViewById(R.id.cl_item_subtipo_serv);
            // Taps are caught on the cl_item_subtipo_serv container inside the row layout rather
            // than on itemView itself.
            cl_item_subtipo_serv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener the tap does nothing; the position is read at tap time, so it
            // matches the current list.
            if(listener != null)
                listener.onClick(items.get(getAdapterPosition()));
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_sitio_propietario, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CuentaImix item = items.get(position);
        holder.txtDescripcionSitio.setText(item.getNombre_imix());
        // Both values come from the account's getSitios_Cliente object and are joined by a single
        // space.
        holder.txtUbicacion.setText(item.getSitios_Cliente().getDireccion()+" "+item.getSitios_Cliente().getNum_casa());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
