/*
 * Shows a list of events in a RecyclerView, where a tap on a row opens the edit screen and a long
 * press only vibrates. Calling pendingRemoval turns a row red and shows undo and delete buttons. A
 * Handler runnable returns the row to its normal state after 3000 ms unless undo or delete is
 * pressed first. Delete goes through remove, which drops the event from the shown list and the
 * master list and rewrites the master list as JSON in the "Listas" preferences. It also posts the
 * event to the "eliminarevento" web service through AsyncT, which shows a toast if the server
 * reports a failure. Both lists are static, so they are shared by every instance and read directly
 * by the ViewHolder.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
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
import com.mobile.securitas.sistemarastreomobile.activities.EditarEvento;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;

/**
 * Eventos
 */

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    /**
     * Delay in milliseconds given to postDelayed; after it the row leaves the undo state on its
     * own.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;
    /**
     * Rows as displayed, indexed by adapter position. Every new adapter overwrites this static
     * field, so the most recent adapter's list wins everywhere.
     */
    public static List<Evento> mEventos;
    /**
     * Master list that remove deletes from and then saves in full to the preferences.
     */
    public static List<Evento> mEventosOri;
    private int layout;
    SimpleDateFormat dateFormat;
    Context context;
    /**
     * Uses the same date pattern as the request bodies and is used by AsyncT to parse the server's
     * reply.
     */
    Gson gson = new GsonBuilder()
            .setDateFormat("dd/MM/yyyy HH:mm:ss")
            .enableComplexMapKeySerialization()
            .create();
    /**
     * This class only stores the value and returns it through setUndoOn and isUndoOn.
     */
    boolean undoOn = true;
    /**
     * Events whose rows are in the undo state. List.contains and remove match entries by
     * Evento.equals.
     */
    List<Evento> itemsPendingRemoval;
    int lastInsertedIndex;
    /**
     * Bound to the looper of the thread that builds the adapter, so the delayed runnables run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Lets undo find and cancel the runnable posted for an event. Lookups use Evento's equals and
     * hashCode.
     */
    HashMap<Evento, Runnable> pendingRunnables = new HashMap<>();

    Utils xutil;


    /**
     * Touch and long click are caught on the row's first child, the card, not on the whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnLongClickListener {
        Context contxt;
        public TextView descripcion;
        public TextView fecha;
        /**
         * Set by onLongClick and cleared on the next ACTION_DOWN, so at ACTION_UP it tells whether
         * this gesture was a long press.
         */
        boolean longclick = false;
        public Button undoButton;
        public Button deleteButton;
        public LinearLayout swipeableContent;

        public EventAdapter mAdapter;

        public ViewHolder(View v, int viewType, Context context, EventAdapter mAdapter) {
            super(v);
            contxt = context;
            // The inflated root must be a ViewGroup, or this cast throws ClassCastException.
            View viewCard = ((ViewGroup) v).getChildAt(0);
            viewCard.setOnTouchListener(this);
            viewCard.setOnLongClickListener(this);
            this.mAdapter = mAdapter;
            descripcion = v.findViewById(R.id.nomyapeVisit);
            fecha = v.findViewById(R.id.cedulaVisit);

            swipeableContent = v.findViewById(R.id.swipeable_content);

            undoButton = v.findViewById(R.id.undo_button);
            deleteButton = v.findViewById(R.id.delete_button);
        }


        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // a plain tap opens the editor; a long press only vibrates, and a release while
                    // the row has no position (list updating, row being removed) does nothing
                    if (!longclick && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        Intent intent = new Intent(view.getContext(), EditarEvento.class);
                        // The editor gets the event as JSON text with dates as dd/MM/yyyy
                        // HH:mm:ss, together with its index in mEventos.
                        intent.putExtra("Evento", new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy HH:mm:ss")
                                .create()
                                .toJson(mEventos.get(getAdapterPosition())));
                        intent.putExtra("position", getAdapterPosition());
                        view.getContext().startActivity(intent);
                    }
                    break;
            }

            // This runs after the switch, so the flag is cleared at the start of each gesture. A
            // long press can then set it before ACTION_UP arrives.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                longclick = false;
            }

            // Not consuming the touch lets the view's own handling go on, and that handling is
            // what detects the long press that calls onLongClick.
            return false;
        }


        @Override
        public boolean onLongClick(View v) {
            longclick = true;
            Vibrator vibrator = (Vibrator) contxt.getSystemService(Context.VIBRATOR_SERVICE);
            // Gives a 30 ms vibration as feedback that the long press was recognized.
            vibrator.vibrate(30);
            return false;
        }


    }


    /**
     * Replaces the static lists for all instances. The context stays null until the first call to
     * onCreateViewHolder.
     */
    public EventAdapter(List<Evento> listEventos, List<Evento> listEventosOri, int layout, Utils xutil) {
        EventAdapter.mEventos = listEventos;
        EventAdapter.mEventosOri = listEventosOri;
        this.layout = layout;
        this.itemsPendingRemoval = new ArrayList<>();
        lastInsertedIndex = EventAdapter.mEventos.size();
        this.xutil = xutil;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The context captured here is used later by remove and by AsyncT's toast. Before any row
        // is created it is null.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(layout, parent, false);
        // onBindViewHolder depends on this formatter, which shows the day only.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return new ViewHolder(v, viewType, context, this);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Evento item = mEventos.get(position);

        // An event in the pending set is drawn in red with only the undo and delete buttons
        // showing.
        if (itemsPendingRemoval.contains(item)) {
            // we need to show the "undo" state of the row
            holder.itemView.setBackgroundColor(Color.parseColor("#E53935"));
            holder.swipeableContent.setVisibility(View.GONE);


            holder.undoButton.setVisibility(View.VISIBLE);
            holder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user wants to undo the removal, let's cancel the pending task
                    Runnable pendingRemovalRunnable = pendingRunnables.get(item);
                    pendingRunnables.remove(item);
                    if (pendingRemovalRunnable != null)
                        handler.removeCallbacks(pendingRemovalRunnable);
                    itemsPendingRemoval.remove(item);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(mEventos.indexOf(item));
                }
            });
            holder.deleteButton.setVisibility(View.VISIBLE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf gives the row's current position even if rows have moved since
                    // binding. If the event is already gone it gives -1, which remove ignores.
                    remove(mEventos.indexOf(item));
                }
            });
        } else {
            // we need to show the "normal" state
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.swipeableContent.setVisibility(View.VISIBLE);

            holder.fecha.setText(dateFormat.format(item.getFecha()));
            holder.descripcion.setText(item.getDescripcion());

            holder.undoButton.setVisibility(View.GONE);
            // Clearing the listeners keeps a recycled holder from acting on the event it showed
            // before.
            holder.undoButton.setOnClickListener(null);
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }

    }

    /**
     * Removes the row at a position in mEventos. The steps run in order: update the adapter,
     * remove from the master list, save that list, send the delete to the server. A position at or
     * past the end throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        // -1 (the row is already gone, e.g. a second tap on its delete button) removes nothing.
        if (position < 0) return;
        Evento item = mEventos.get(position);
        if (mEventos.contains(item)) {

            removeItemAdapter(position);

            // Eliminar el visitante en la lista maestra
            mEventosOri.remove(item);

            // Opens the "Listas" preferences through SecureSharedPref. The context must already be
            // set by onCreateViewHolder.
            SharedPreferences sharedPref = new SecureSharedPref(context).getSharedPref("Listas");

            Gson gson = new GsonBuilder()
                    .setDateFormat("dd/MM/yyyy HH:mm:ss")
                    .create();

            SharedPreferences.Editor editor = sharedPref.edit();

            // Replaces the stored "Eventos" value with the whole master list after the removal.
            editor.putString("Eventos", gson.toJson(mEventosOri));

            // The server receives a JSON array holding the one deleted event.
            List<Evento> eliminados = new ArrayList<>();
            eliminados.add(item);

            String datos = gson.toJson(eliminados);
            String webservice = "eliminarevento";
            AsyncT peticion = new AsyncT();
            // AsyncT reads [0][0] as the request body and [0][1] as the web service name.
            String[][] datos_enviar = {{datos, webservice}};
            peticion.execute(datos_enviar);
            // apply writes in the background. The local deletion is kept whatever the server
            // answers.
            editor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return mEventos.size();
    }

    /**
     * Changes only the shown list. The range update rebinds the rows that follow, so their
     * listeners pick up their new positions. For example, removing index 2 from 5 rows gives
     * notifyItemRemoved(2) and then notifyItemRangeChanged(2, 4).
     */
    public void removeItemAdapter(int position) {
        mEventos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mEventos.size());
    }


    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isPendingRemoval(int position) {
        Evento item = mEventos.get(position);
        return itemsPendingRemoval.contains(item);
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    /**
     * Calling this again for an event already pending does nothing, so each event has at most one
     * posted runnable.
     */
    public void pendingRemoval(int position) {
        final Evento item = mEventos.get(position);
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // When the timeout ends, this takes its own entry out of the map and returns
                    // the row to normal without deleting it. Only the delete button calls remove.
                    Runnable pendingRemovalRunnable = pendingRunnables.get(item);
                    pendingRunnables.remove(item);
                    if (pendingRemovalRunnable != null)
                        handler.removeCallbacks(pendingRemovalRunnable);
                    itemsPendingRemoval.remove(item);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(mEventos.indexOf(item));
                }
            };
            // The runnable is posted before it is stored. Both steps run on the handler's thread,
            // so the runnable cannot run before put has finished.
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }


    // Sends strings[0][0] as the request body to the web service named in strings[0][1]
    class AsyncT extends AsyncTask<String[], Void, ContenedorResponse> {

        String datosRequest;

        @Override
        protected ContenedorResponse doInBackground(String[]... strings) {
            PreRegistro pr = xutil.getPreRegistro();
            // The query carries the service name plus id_pr and cd_cliente from the
            // pre-registration returned by xutil. For example, "eliminarevento" yields
            // "?webservice=eliminarevento&id_pr=…&cd_cliente=…" after the base that
            // ApiClient.serverUrl returns.
            String str_url_mobileservlet = ApiClient.serverUrl("https://app.monitoreo.example/monitoreoweb/mobileServlet") + "?webservice=" + strings[0][1] + "&id_pr=" + pr.getId_pr() + "&cd_cliente=" + pr.getCd_cliente();

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(str_url_mobileservlet);
            String devuelve = "";
            try {
                datosRequest = strings[0][0];
                StringEntity entity = new StringEntity(datosRequest);
                post.setEntity(entity);

                HttpResponse response = client.execute(post);
                InputStream inputStream = response.getEntity().getContent();

                devuelve = Utils.convertInputStreamToString(inputStream);

            } catch (Exception e) {
                e.printStackTrace();
                devuelve = "";
            }


            // A non-empty body that is not valid JSON makes Gson throw here, outside the try
            // block.
            return gson.fromJson(devuelve, new TypeToken<ContenedorResponse>() {
            }.getType());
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
     * Returning the position gives every row its own view type. RecyclerView pools recycled
     * holders by type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
