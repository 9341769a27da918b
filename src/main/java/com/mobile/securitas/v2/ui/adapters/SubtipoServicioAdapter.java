/*
 * Lists services for the user to pick in a RecyclerView that works in one of two modes, fixed by
 * which constructor is called. Subtype mode covers the TipoServicioHijo items of one parent
 * TipoServicioApp, and service mode covers a list of TipoServicioApp. onBindViewHolder,
 * getItemCount and the ViewHolder's touch handler each branch on tipoDeAdaptar to choose the list.
 * Lifting a finger on a row packs the chosen item into a Bundle and asks the hosting
 * InicioActivity's view model to navigate.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.TipoServicioApp;
import com.mobile.securitas.v2.model.TipoServicioHijo;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.util.List;

public class SubtipoServicioAdapter extends RecyclerView.Adapter<SubtipoServicioAdapter.ViewHolder> {

    private List<TipoServicioHijo> subTipoServicioList;
    private TipoServicioApp tipoServicio;
    private List<TipoServicioApp> tipoServicioListApp;
    private Utils utils;
    /**
     * Mode values held in tipoDeAdaptar; each constructor sets one of them, and nothing changes it
     * afterwards.
     */
    public static final int TIPO_SUBSERVICI = 0;
    public static final int TIPO_SERIVICIO = 1;
    private int tipoDeAdaptar;

    /**
     * Subtype mode: tipoServicioApp is the parent sent along with the tapped subtype, and
     * tipoServicioListApp stays null.
     */
    public SubtipoServicioAdapter(TipoServicioApp tipoServicioApp, List<TipoServicioHijo> subTipoServicioList) {
        this.subTipoServicioList = subTipoServicioList;
        this.tipoServicio = tipoServicioApp;
        this.tipoDeAdaptar = TIPO_SUBSERVICI;
    }

    /**
     * Service mode: subTipoServicioList and tipoServicio stay null, and only this list is read.
     */
    public SubtipoServicioAdapter(List<TipoServicioApp> tipoServicioListApp) {
        this.tipoServicioListApp = tipoServicioListApp;
        this.tipoDeAdaptar = TIPO_SERIVICIO;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is handed to each ViewHolder, and onTouch casts it to
        // InicioActivity, so the RecyclerView has to live in that activity.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        utils = new Utils(context);
        // Inflar el layout
        View subtipoServicioView = inflater.inflate(R.layout.v2_item_subtipo_servicio, parent, false);
        // Devolver nueva intancia de ViewHolder
        return new ViewHolder(subtipoServicioView, context, this);
    }

    @Override
    public void onBindViewHolder(SubtipoServicioAdapter.ViewHolder holder, int position) {

        // Each mode calls the bindData overload that matches its list's element type.
        if(tipoDeAdaptar == TIPO_SUBSERVICI){
            holder.bindData(subTipoServicioList.get(position));
        }
        if(tipoDeAdaptar == TIPO_SERIVICIO){
            holder.bindData(tipoServicioListApp.get(position));
        }


    }

    @Override
    public int getItemCount() {
        // Starts at zero and is replaced by the size of the list for the current mode.
        int cantidadItem = 0;
        if(tipoDeAdaptar == TIPO_SUBSERVICI){
            cantidadItem = subTipoServicioList.size();
        }
        if(tipoDeAdaptar == TIPO_SERIVICIO){
            cantidadItem = tipoServicioListApp.size();
        }
        return cantidadItem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        SubtipoServicioAdapter subtipoServiovioAdapter;

        public TextView txt_item_titulo_subtipo_servicio;
        public View item_subtipo_serv;

        ConstraintLayout cl_item_subtipo_serv;
        Context context;

        public ViewHolder(View itemview, Context context, SubtipoServicioAdapter subtipoServicioAdapter){
            super(itemview);
            this.context = context;
            this.subtipoServiovioAdapter = subtipoServicioAdapter;
            txt_item_titulo_subtipo_servicio = itemview.findViewById(R.id.txtDescripcionSitio);
            cl_item_subtipo_serv = itemview.findViewById(R.id.cl_item_subtipo_serv);
            // A touch listener is used instead of a click listener; onTouch acts only on the final
            // lift.
            cl_item_subtipo_serv.setOnTouchListener(this);
        }

        public void bindData(TipoServicioHijo subTipoServ){
            // Shows code and name; for example, a subtype with code 2 named Panico por vecino
            // appears as 2 - Panico por vecino.
            String textoModificado = subTipoServ.getCd_servicio_hijo()+" - "+subTipoServ.getDs_servicio_hijo();
            String detalleModificado =subTipoServ.getDetalle()+"...";
            txt_item_titulo_subtipo_servicio.setText(textoModificado);

        }

        public void  bindData(TipoServicioApp tipoServicioApp){
            // Same format as the subtype row: the type, a spaced dash, then the description.
            String textoModificado = tipoServicioApp.getTipo_servicio()+" - "+tipoServicioApp.getDesc();
            txt_item_titulo_subtipo_servicio.setText(textoModificado);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Acts only when the finger is lifted, so each tap navigates once rather than on the
            // press and on every move.
            if(event.getAction() == MotionEvent.ACTION_UP){
                if(v.getId() == R.id.cl_item_subtipo_serv){
                    if(tipoDeAdaptar == TIPO_SUBSERVICI){
                        //compruebo id del item de la lista que tengo
                        TipoServicioHijo itemTocado = subTipoServicioList.get(getAdapterPosition());

                        //envio el descripcion de mi servicio(Panico, acceso, etc.)
                        //tambien este en particular (Panico por vecino, Panico automatico, etc)
                        Bundle bundle = new Bundle();
                        // The bundle carries both the tapped subtype and its parent service.
                        bundle.putSerializable("subtipo_de_servicio", subTipoServicioList.get(getAdapterPosition()));
                        // tipoServicio is the parent given to the first constructor, so every
                        // subtype in this list is sent with the same parent.
                        bundle.putSerializable("tipo_de_servicio", tipoServicio);

                        ((InicioActivity) context).inicioVM.navigateFragment(Acciones.SOLICITUD_SERVICIO, bundle);

                    }
                    if(tipoDeAdaptar == TIPO_SERIVICIO){
                        TipoServicioApp itemTocado = tipoServicioListApp.get(getAdapterPosition());

                        Bundle bundle = new Bundle();
                        // Only the service itself is sent, since this mode has no subtype.
                        bundle.putSerializable("tipo_de_servicio", tipoServicioListApp.get(getAdapterPosition()));

                        ((InicioActivity) context).inicioVM.navigateFragment(Acciones.SERVICIO_TIPO_ESPECIAL, bundle);
                    }

                }
            }
            // Returns false so the touch is not consumed and the view's own touch handling still
            // runs.
            return false;
        }
    }
}
