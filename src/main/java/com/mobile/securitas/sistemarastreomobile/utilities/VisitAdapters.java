package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.v2.ui.activitys.EditarVisitante;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;

/**
 * Adapter for Visitante rows. A row is in either a normal state or an undo state; the undo state
 * shows an undo button and a delete button in place of the content.
 */
public class VisitAdapters extends RecyclerView.Adapter<VisitAdapters.ViewHolder> {

    // the objects our RecyclerView will display
    public static List<Visitante>  mVisitantes;
    /**
     * Both lists are static, so each new adapter replaces them for every instance and for
     * ViewHolder, which reads mVisitantes directly. mVisitantes is the displayed list and
     * mVisitantesOri is the full list that gets persisted.
     */
    public static List<Visitante>  mVisitantesOri;
    Context context;
    Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").
            enableComplexMapKeySerialization().create();


    // undo is on by default
    boolean undoOn = true;

    // handle to our Handler instance with deferred Runnables
    private Handler handler = new Handler();

    // pair items with their pending removal runnables
    HashMap<Visitante, Runnable> pendingRunnables = new HashMap<>();

    // size of the list when the adapter was created
    int lastInsertedIndex;

    // list containing items pending removal, so we can use it to check if an item  is pending removal
    List<Visitante> itemsPendingRemoval;



    Utils xutil;

    private int layout;


// set layout of recycler depending on which screen we're on
    public VisitAdapters(List<Visitante> myVisitantes, List<Visitante>  myVisitantesOri,int _layout, Utils _xutil) {
        // The caller's lists are stored by reference, so removals made here also change the
        // caller's lists.
        this.mVisitantes = myVisitantes;
        mVisitantesOri = myVisitantesOri;
        this.layout = _layout;
        itemsPendingRemoval = new ArrayList<>();
        lastInsertedIndex = mVisitantes.size();
        xutil = _xutil;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate layout
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(layout, parent, false);

        return new ViewHolder(v, context, this);
    }


    // binds the data from each object in the datasource to the corresponding viewholder
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Visitante item = mVisitantes.get(position);
        // Items are matched with equals(), both here and in the pending map and list.
        if (itemsPendingRemoval.contains(item)) {
            // we need to show the "undo" state of the row
            holder.swipeableContent.setVisibility(View.GONE);
            holder.undoButton.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind because holders are reused. Each listener
            // captures the item bound this time.
            holder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // user wants to undo the removal, let's cancel the pending task
                    Runnable pendingRemovalRunnable = pendingRunnables.get(item);
                    pendingRunnables.remove(item);
                    // Cancels the timeout so it cannot reset this row again later.
                    if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
                    itemsPendingRemoval.remove(item);

                    // this will rebind the row in "normal" state
                    notifyItemChanged(mVisitantes.indexOf(item));
                }
            });

            holder.deleteButton.setVisibility(View.VISIBLE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Detaches the visitor from every event by cd_visitante and writes the events
                    // back before the row is removed.
                    List<Evento> listaEventosTemp = xutil.getListaEventos();
                    for (Evento event  :listaEventosTemp) {

                        event.removeVisitante(item.getCd_visitante());

                    }
                    xutil.setListaEventos(listaEventosTemp);


                    // The index is looked up at click time because the item's position may have
                    // shifted since it was bound.
                    remove(mVisitantes.indexOf(item));

                }
            });

        } else {


          //Mostramos los campos del visitante
            holder.swipeableContent.setVisibility(View.VISIBLE);


        holder.nomyapeVisit.setText(item.getNameYAPe());
        holder.cedulaVisit.setText( item.getCedula());
            // Clears the undo-state listeners so a reused holder does not act on an earlier item.
            holder.undoButton.setVisibility(View.GONE);
            holder.undoButton.setOnClickListener(null);


            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mVisitantes.size();
    }


    // *** DELETE OPERATIONS *** //
    // remove an item from the backing datasource (instantly)
    public void remove(int position) {
        // -1 (the row is already gone, e.g. a second tap on its delete button) removes nothing.
        if (position < 0) return;
        Visitante item = mVisitantes.get(position);
        // Order matters here: the row leaves the displayed list first, then the full list. The
        // full list is persisted as JSON under "Visitantes" in "Listas", and the removed visitor
        // is sent to the server. The save and the request do not wait on each other.
        if (mVisitantes.contains(item)) {
            // Primero borramos el registro en el adapter
            removeItemAdapter(position);

            // REmover de los visitantes generales ese visitante que se elimino
            mVisitantesOri.remove(item);

                //Actualizar el listado de visitantes
                SharedPreferences sharedPref = new SecureSharedPref(context).getSharedPref("Listas");
                SharedPreferences.Editor editor  = sharedPref.edit();
                editor.putString("Visitantes", gson.toJson(mVisitantesOri));

                List<Visitante> visitantes = new ArrayList<Visitante>();
                visitantes.add(item);
                // AsyncT expects element 0 to be the request body (a one-element JSON array) and
                // element 1 to be the webservice name.
                String[] info  = {gson.toJson(visitantes),"eliminarvisitante"};
                new AsyncT().execute(info);

                editor.apply();

        }
    }
    /**
     * Posts the JSON body to the servlet. The query carries the webservice name plus id_pr and
     * cd_cliente from the pre-registration.
     */
    class AsyncT extends AsyncTask<String[], Void, ContenedorResponse> {

        String datosRequest;



        @Override
        protected ContenedorResponse doInBackground(String[]... info) {
            String json ="";
            PreRegistro preRegistro = xutil.getPreRegistro();
            HttpClient httpClient = new DefaultHttpClient();
            String direccion = ApiClient.serverUrl("https://app.rastreo.example/monitoreoweb/mobileServlet?webservice=")+info[0][1]+"&id_pr="+preRegistro.getId_pr()+"&cd_cliente="+preRegistro.getCd_cliente();
            HttpPost httpPost = new HttpPost(direccion);
            try {

                this.datosRequest = info[0][0];
                StringEntity entity = new StringEntity(datosRequest);
                httpPost.setEntity(entity);
                HttpResponse response= httpClient.execute(httpPost);
                InputStream is = response.getEntity().getContent();
                json = Utils.convertInputStreamToString(is);


            }catch (Exception e){
                e.printStackTrace();
            }
            return gson.fromJson( json,new TypeToken<ContenedorResponse>(){}.getType());


        }

        @Override
        protected void onPostExecute(ContenedorResponse response) {
            // The row is already gone here, so a failed deletion (no answer, or an error from the
            // server) is told to the user.
            if (response == null || response.getError().getCd_error() != 0)
                Toast.makeText(context, response == null ? context.getString(R.string.txt_error_en_el_server)
                        : response.getError().getDs_error(), Toast.LENGTH_LONG).show();
        }



    }


    /**
     * Besides the removal, rows from this position down are rebound so that they pick up their new
     * positions.
     */
    public void removeItemAdapter(int position) {
        mVisitantes.remove(position);
// notify the item removed by position
        // to perform the "remove" animation
        notifyItemRemoved(position);
        // notify item changed in case you need to refresh the items
        // below the removed position (e.g. their headers)
        notifyItemRangeChanged(position, mVisitantes.size());
    }

    // *** UNDO OPERATIONS *** //
    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    public boolean isPendingRemoval(int position) {
        Visitante item = mVisitantes.get(position);
        return itemsPendingRemoval.contains(item);
    }

    /**
     * Puts the row into the undo state. After PENDING_REMOVAL_TIMEOUT with no action, the row
     * returns to normal and is not removed. An item that is already pending is ignored, so each
     * item has at most one timer.
     */
    public void pendingRemoval(int position) {
        final Visitante item = mVisitantes.get(position);
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
// this will redraw row in "undo" state
            notifyItemChanged(position);
            // after the timeout the row goes back to its normal state without being removed
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The runnable clears its own map entry. Removing its callback while it is
                        // already running has no effect.
                        Runnable pendingRemovalRunnable = pendingRunnables.get(item);
                        pendingRunnables.remove(item);
                        if (pendingRemovalRunnable != null)
                            handler.removeCallbacks(pendingRemovalRunnable);
                        itemsPendingRemoval.remove(item);
                        // this will rebind the row in "normal" state
                        notifyItemChanged(mVisitantes.indexOf(item));
                    }catch (Exception e){
                        Log.e("EE",e.getMessage());

                    }
                }
            };
            // Posting and storing both happen on the main thread, so the runnable cannot run
            // before it is in the map.
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    private static final int PENDING_REMOVAL_TIMEOUT = 3000; // 3 seconds

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }




    /**
     * A tap opens EditarVisitante with the visitor as JSON plus its adapter position. A long press
     * vibrates for 30 ms and suppresses that tap.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnLongClickListener {



        boolean longclick = false;
        // we need to refer to the data source to lookup the item for undo requests

        public VisitAdapters mAdapter;
        public TextView nomyapeVisit;
        public TextView cedulaVisit;
        Button undoButton;
        Button deleteButton;
        // these views persist the row's original UI
        LinearLayout swipeableContent;

        Context contxt;



        public ViewHolder(View v, Context context, VisitAdapters adapter) {
            super(v);
            // SHOULD simply get references to all necessary views




            // this view is to show the row's original UI (i.e. overwrites the undo button)
            swipeableContent = v.findViewById(R.id.swipeable_content);
            // Listeners go on the first child of the root, not on the root itself, so the root
            // must be a ViewGroup.
            ViewGroup viewGroup = (ViewGroup) v;
            View view = viewGroup.getChildAt(0);
            view.setOnTouchListener(this);
            view.setOnLongClickListener(this);

            contxt = context;
            mAdapter = adapter;


            undoButton = v.findViewById(R.id.undo_button);
            deleteButton = v.findViewById(R.id.delete_button);

            nomyapeVisit = v.findViewById(R.id.nomyapeVisit);
            cedulaVisit = v.findViewById(R.id.cedulaVisit);

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A release while the row has no position (the list is updating or the row is being
            // removed) opens nothing.
            if (event.getAction()==MotionEvent.ACTION_UP){
                if(!longclick && this.getAdapterPosition() != RecyclerView.NO_POSITION){
                Intent intent = new Intent(v.getContext(), EditarVisitante.class);
                intent.putExtra("visitante", new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").
                        enableComplexMapKeySerialization().create().toJson(mVisitantes.get(this.getAdapterPosition())));
                intent.putExtra("position", this.getAdapterPosition());
                intent.putExtra("onlyVisit",false);
                v.getContext().startActivity(intent);}
            }
            // Resetting on DOWN makes every new gesture start as a tap until onLongClick fires.
            if(event.getAction()==MotionEvent.ACTION_DOWN) longclick = false;

            // Returning false lets the view still detect the long press.
            return false;

        }

        @Override
        public boolean onLongClick(View v) {
            this.longclick = true;
            Vibrator vibrator = (Vibrator) contxt.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);

            // Not consuming the long click keeps the touch sequence going, so UP still reaches
            // onTouch.
            return false;
        }
    }



}
