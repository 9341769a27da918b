/*
 * Binds a list of visitors to RecyclerView rows, each showing the visitor's full name and ID
 * number, and reports which visitor was picked through OnItemSelected. The list is held by
 * reference, not copied. setVisitantes swaps it and redraws every row, and the ViewHolder reads
 * that same list when a tap arrives.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;

import java.util.List;

public class ListaVisitantesAdapter extends RecyclerView.Adapter<ListaVisitantesAdapter.ViewHolder> {

    /**
     * Public and read directly by getItemCount, onBindViewHolder and the ViewHolder, so the
     * adapter needs a list before it is attached to a RecyclerView.
     */
    public List<Visitante> mVisitantes;


    /**
     * Leaves both the list and the listener unset; setVisitantes and setListener supply them.
     */
    public ListaVisitantesAdapter() {
    }

    public ListaVisitantesAdapter(List<Visitante> mVisitantes, OnItemSelected listener) {
        this.mVisitantes = mVisitantes;
        this.listener = listener;
    }

    public List<Visitante> getVisitantes() {
        return mVisitantes;
    }

    public void setVisitantes(List<Visitante> mVisitantes) {
        this.mVisitantes = mVisitantes;
        notifyDataSetChanged();
    }

    public interface OnItemSelected{
        void onVisititanteSelected(Visitante visitante);
    }
    private OnItemSelected listener;

    public OnItemSelected getListener() {
        return listener;
    }

    public void setListener(OnItemSelected listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitantes, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Visitante nuevoVisitante = mVisitantes.get(position);
        holder.nomyapeVisit.setText(nuevoVisitante.getNameYAPe());
        holder.cedulaVisit.setText(nuevoVisitante.getCedula());
    }

    @Override
    public int getItemCount() {
        return mVisitantes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView nomyapeVisit;
        public TextView cedulaVisit;

        public ViewHolder(View itemView) {
            super(itemView);

            nomyapeVisit = itemView.findViewById(R.id.nomyapeVisit);
            cedulaVisit = itemView.findViewById(R.id.cedulaVisit);

            // Only the linearLayoutMasVisitantes child reacts to taps, not the whole row.
            itemView.findViewById(R.id.linearLayoutMasVisitantes).setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            Log.d("D", "On click visitante");
            // The position is taken at tap time, so the reported visitor matches the row's current
            // item; with no listener, the tap is only logged.
            if(listener != null)
                listener.onVisititanteSelected(mVisitantes.get(getAdapterPosition()));
        }
    }



}
