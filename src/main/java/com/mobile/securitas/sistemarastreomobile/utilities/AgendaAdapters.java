package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.Calendario;
import com.mobile.securitas.sistemarastreomobile.model.App_Reenvio_Qr;
import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;

import java.util.Date;
import java.util.List;

/**
 * Lists agenda dates with a type label, a colour bar, and an invitation button for dates from
 * today onward.
 */
public class AgendaAdapters extends RecyclerView.Adapter<AgendaAdapters.ViewHolder> {

    //Lista de las fechas de la agenda
    public List<FechasCalendario> mFechas;
    //Fecha actual sin hora
    private Date hoy;
    // Provide a suitable constructor (depends on the kind of dataset)
    public AgendaAdapters( List<FechasCalendario> Fechas) {
        mFechas = Fechas;
        // hoy is fixed when the adapter is built. An adapter kept across midnight still compares
        // against the earlier day.
        hoy = Calendario.getDateWithoutTime(new Date());
    }
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AgendaAdapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_agenda, parent, false);

        // Pass context and adapter into the view holder constructor
        return new AgendaAdapters.ViewHolder(itemView, context, this);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(AgendaAdapters.ViewHolder holder, final int position) {
        FechasCalendario item = mFechas.get(position);

        TextView txtDescripcion = holder.descripcion;
        TextView txtTipo = holder.txtTipo;

        //Si hay fechas en la lista
        if(mFechas.size() != 0 )
        {
            txtDescripcion.setText(item.getDescripcion());
            View view = holder.viewPrefix;
            // hoy has no time part, so any fecha at or after midnight today keeps the button,
            // including today itself.
            if(item.getFecha().compareTo(hoy) >= 0){
                holder.btn_invitacion.setVisibility(View.VISIBLE);
            }else{
                holder.btn_invitacion.setVisibility(View.GONE);
            }

            // Only Evento and Visita set the label and colour. Any other tipo keeps what the
            // layout inflated. A null tipo throws in the switch.
            switch (item.getTipo()){
                case Evento:
                    txtTipo.setText("evento");
                    view.setBackgroundColor(Color.parseColor("#d50000"));
                    break;
                case Visita:
                    txtTipo.setText("visita");
                    view.setBackgroundColor(Color.parseColor("#2d77aa"));
                    break;
            }
        }
    }

    // Retorna la cantidad de items en la lista
    @Override
    public int getItemCount() {
        return mFechas.size();
    }

    /**
     * This is an inner class so onTouch can read the adapter's mFechas directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        public View viewPrefix;
        public TextView descripcion;
        public TextView txtTipo;
        Context contxt;
        Button btn_invitacion;
        public AgendaAdapters mAdapter;

        public ViewHolder(View itemView, Context context, AgendaAdapters adapter) {

            super(itemView);
            this.contxt = context;
            this.mAdapter = adapter;
            this.descripcion = itemView.findViewById(R.id.txtDescripcion);
            this.viewPrefix = itemView.findViewById(R.id.viewPrefix);
            this.btn_invitacion = itemView.findViewById(R.id.btn_invitacion);
            this.btn_invitacion.setOnTouchListener(this);
            this.txtTipo = itemView.findViewById(R.id.txtTipo);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on ACTION_UP, and not while the adapter is updating (getAdapterPosition()
            // is then NO_POSITION, -1). Returning false leaves the button's own touch handling in
            // place.
            if (event.getAction() == MotionEvent.ACTION_UP && getAdapterPosition() != RecyclerView.NO_POSITION) {
                switch (v.getId())
                {
                    case R.id.btn_invitacion:
                        final FechasCalendario fecha = mFechas.get(getAdapterPosition());
                        final App_Reenvio_Qr qr_info = fecha.getInfo_app();
                        // The RecyclerView must be created with the Calendario activity as its
                        // context, or this cast throws ClassCastException.
                        Calendario act_calendario = (Calendario) contxt;
                        act_calendario.enviarInvitacion(qr_info,fecha.getTipo());
                        break;
                }
            }
            return false;
        }
    }
}
