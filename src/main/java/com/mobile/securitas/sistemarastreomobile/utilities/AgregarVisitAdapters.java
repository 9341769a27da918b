package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the visitors being added. Removal is not done here: the row position is posted on EventBus
 * for the list's owner to handle.
 */
public class AgregarVisitAdapters extends RecyclerView.Adapter<AgregarVisitAdapters.ViewHolder> {

    //Lista de los visitantes agregados
    public List<Visitante> mVisitantes;
    // Provide a suitable constructor (depends on the kind of dataset)
    public AgregarVisitAdapters(List<Visitante> visitantes) {
        mVisitantes = visitantes;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not shared between rows.
        return position;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AgregarVisitAdapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_agregar_visitantes, parent, false);

        // Pass context and adapter into the view holder constructor
        return new AgregarVisitAdapters.ViewHolder(itemView, context, this);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(AgregarVisitAdapters.ViewHolder holder, final int position) {
        Visitante item = mVisitantes.get(position);
        TextView nombre = holder.nomyapeVisit;
        TextView cedula = holder.cedulaVisit;
        //Si hay visitantes en la lista
        if(mVisitantes.size() != 0 )
        {
            nombre.setText(item.getNameYAPe());
            cedula.setText(item.getCedula());
        }
    }

    // Retorna la cantidad de items en la lista
    @Override
    public int getItemCount() {
        return mVisitantes.size();
    }

    /**
     * The holder does not touch the list. It only reports its position, so the subscriber decides
     * what to remove.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        public TextView nomyapeVisit;
        public TextView cedulaVisit;
        Context contxt;
        public ImageButton remove;
        public AgregarVisitAdapters mAdapter;

        public ViewHolder(View itemView, Context context, AgregarVisitAdapters adapter) {
            super(itemView);
            this.contxt = context;
            this.mAdapter = adapter;
            this.nomyapeVisit = itemView.findViewById(R.id.nomyapeVisit);
            this.cedulaVisit = itemView.findViewById(R.id.cedulaVisit);
            this.remove = itemView.findViewById(R.id.removeVisit);
            this.remove.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only the finger-down posts, so one tap removes one row; later events of the same tap
            // would carry the removed row's position (-1).
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                EventBus.getDefault().post(new EventBussEvents.RemoveVisitanteEvent(getAdapterPosition()));
            // Returning false lets the ImageButton still process the touch itself.
            return false;

        }
    }
}
