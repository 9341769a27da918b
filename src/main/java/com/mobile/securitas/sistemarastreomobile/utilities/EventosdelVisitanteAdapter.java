/*
 * Shows a visitor's events as rows with a description, a date and a checkbox. Each binding
 * restores the checkbox from Evento.isCheck and adds a listener that saves the new state and posts
 * an add or remove event on EventBus. A tap on the card toggles the box, which fires that
 * listener, and then writes the state into the master list at the same position. SetCheckAll
 * changes every shown event's flag without posting any bus events. Both lists are static, so they
 * are shared by all instances.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Evento;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class EventosdelVisitanteAdapter extends RecyclerView.Adapter<EventosdelVisitanteAdapter.ViewHolder>{
    /**
     * Static, so each new adapter overwrites them for every instance, and the static ViewHolder
     * reads mEventosOri directly.
     */
    private static List<Evento> mEventos, mEventosOri;
    private int layout;

    Context context;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;


    /**
     * Only sets the flags and rebinds. Binding clears the listener before calling setChecked, so
     * no bus events are posted.
     */
    public void SetCheckAll(boolean seleccion){
        for(Evento evento : mEventos){

            evento.setCheck(seleccion);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        Context contxt;
        public TextView nomyapeVisit;
        public TextView cedulaVisit;
        public CheckBox cbSelect;

        public ViewHolder(View v, Context context) {
            super(v);
            this.contxt = context;
            // The row root must be a ViewGroup. Touches are caught on its first child.
            View viewCard = ((ViewGroup) v).getChildAt(0);
            viewCard.setOnTouchListener(this);
            nomyapeVisit = v.findViewById(R.id.nomyapeVisit);
            cedulaVisit = v.findViewById(R.id.cedulaVisit);

            cbSelect = v.findViewById(R.id.checkbox_meat);

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:

                    // toggle fires the OnCheckedChangeListener set in onBindViewHolder, so a tap
                    // both updates the event and posts to EventBus.
                    cbSelect.toggle();

                    // The adapter position indexes mEventosOri. It points at the right event only
                    // while both lists share the same order. It takes the box's new state, so
                    // unchecking is kept too.
                    mEventosOri.get(getAdapterPosition()).setCheck(cbSelect.isChecked());

                    break;
            }
            // Not consuming the touch lets the card's normal touch handling go on.
            return false;

        }
    }

    /**
     * The assignments through this write the static fields.
     */
    public EventosdelVisitanteAdapter(List<Evento> listEventos, int layout, List<Evento> listEventosOri) {
        this.mEventos = listEventos;
        this.mEventosOri = listEventosOri;
        this.layout = layout;
    }

    @Override
    public EventosdelVisitanteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(v, context);
    }


    @Override
    public void onBindViewHolder(final EventosdelVisitanteAdapter.ViewHolder holder, final int position) {

        final Evento evento = mEventos.get(position);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        holder.nomyapeVisit.setText(evento.getDescripcion());
        holder.cedulaVisit.setText(dateFormat.format(evento.getFecha()));


        // Without this, calling setChecked on a recycled holder would fire the old listener and
        // post a bus event for an event nobody touched.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(evento.isCheck());


        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each binding captures its own event, so the flag lands on the event this row
                // shows now.
                evento.setCheck(isChecked);

                if (isChecked) {
                    EventBus.getDefault().post(new EventBussEvents.AddEventoVisitanteEvent(evento));
                } else {
                    EventBus.getDefault().post(new EventBussEvents.RemoveEventoVisitanteEvent(evento));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEventos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets its own type, but onCreateViewHolder ignores viewType and inflates the
        // same layout. The first row looks like the rest and only uses a separate recycle pool.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
