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
import com.mobile.securitas.sistemarastreomobile.activities.EditarUsuario;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.Usuario;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;

public class UsuAdapter extends RecyclerView.Adapter<UsuAdapter.ViewHolder> {
    public static List<Usuario> mUsuarios;
    public static List<Usuario> mUsuariosOri;
    List<Usuario> itemsPendingRemoval;
    int lastInsertedIndex;
    private int layout;
    Context context;
    Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss")
        .enableComplexMapKeySerialization().create();
    Utils xutil;

    public UsuAdapter(//adapter de la lista de usuarios
                      List<Usuario> mUsuarios,//usuarios a mostrar en la lista
                      List<Usuario> mUsuariosOri,//conjunto de todos los usuarios
                      int layout,//recurso layout a cargar
                      Utils xutil) {//instancia de la clase utils
        this.mUsuarios =
            mUsuarios;
        this.mUsuariosOri =
            mUsuariosOri;
        this.layout = layout;
        itemsPendingRemoval = new ArrayList<Usuario>();
        lastInsertedIndex =
            this.mUsuarios.size();
        this.xutil = xutil;
    }

    // usar el layout definido en el constructor para cada tarjeta
    @Override
    public UsuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view, context, this);
    }

    // Seteando los valores en cada Card según su posición
    @Override
    public void onBindViewHolder(UsuAdapter.ViewHolder holder,
                                 final int position) {
        final Usuario item = mUsuarios.get(position);
        if (itemsPendingRemoval.contains(item)) {//si origen existe en la lista pendientes que se eliminaran
            // Mostrar el estado "pendiente eliminar" de elemento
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
                    // esto redibujará el elemento en su estado normal
                    notifyItemChanged(UsuAdapter.mUsuarios.indexOf(item));
                }
            });
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(UsuAdapter.mUsuarios.indexOf(item));
                }
            });
        } else {
            // Mostrar el estado normal de elemento
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.swipeableContent.setVisibility(View.VISIBLE);
            holder.nomyapeVisit.setText(item.getNomyApe());
            holder.cedulaVisit.setText(item.getCedula());

            holder.undoButton.setVisibility(View.GONE);
            holder.undoButton.setOnClickListener(null);
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mUsuarios.size();
    }

    public void remove(int position) {
        // -1 (the row is already gone, e.g. a second tap on its delete button) removes nothing.
        if (position < 0) return;
        Usuario item = mUsuarios.get(position);
        if (mUsuarios.contains(item)) {
            removeItemAdapter(position);
            //remover item de origen de datos recuperados
            mUsuariosOri.remove(item);
            //guardar en shared pref
            SecureSharedPref secureSharedPref = new SecureSharedPref(context);
            SharedPreferences sharedPreferencesEnc = secureSharedPref.getSharedPref("Listas");
            SharedPreferences.Editor editor = sharedPreferencesEnc.edit();
            editor.putString("Usuarios", gson.toJson(mUsuariosOri));
            //enviar al api
            AsyncT t = new AsyncT();
            String[] arr = {gson.toJson(mUsuariosOri), "usuario"};
            t.execute(arr);
            editor.apply();
        }
    }

    public void removeItemAdapter(int position) {
        mUsuarios.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mUsuarios.size());
    }

    // Métodos para el manejo remover elementos y la funcionalidad undo
    private boolean undoOn = true;

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isPendingRemoval(int position) {
        Usuario item = mUsuarios.get(position);
        return itemsPendingRemoval.contains(item);
    }

    // métodos para verificar el estado de ejecución de la opción undo
    public boolean isUndoOn() {
        return undoOn;
    }

    public void pendingRemoval(int position) {
        final Usuario item = mUsuarios.get(position);
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // esto en lugar de eliminar el elemento de inmediato, cambia el estado a eliminando
            notifyItemChanged(position);
            // si no se confirma la eliminación, el elemento vuelve a su estado normal tras el tiempo de espera
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    Runnable runnable = pendingRunnables.get(item);
                    pendingRunnables.remove(item);
                    if (runnable != null)
                        handler.removeCallbacks(runnable);
                    itemsPendingRemoval.remove(item);
                    notifyItemChanged(UsuAdapter.mUsuarios.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    private Handler handler = new Handler(); // gestiona el tiempo de espera de la eliminación pendiente
    HashMap<Usuario, Runnable> pendingRunnables = new HashMap<>();

    private static final int PENDING_REMOVAL_TIMEOUT = 3000; // 3seg


    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnLongClickListener {
        boolean longclick = false;
        public UsuAdapter mAdapter;
        Button undoButton;
        Button deleteButton;
        Context contxt;
        public TextView nomyapeVisit, cedulaVisit;//definir elementos view
        LinearLayout swipeableContent;

        public ViewHolder(View itemView, Context contxt, UsuAdapter mAdapter) {
            super(itemView);

            swipeableContent = itemView.findViewById(R.id.swipeable_content);
            // el primer hijo recibe los toques y las pulsaciones largas
            (((ViewGroup) itemView).getChildAt(0)).setOnTouchListener(this);
            (((ViewGroup) itemView).getChildAt(0)).setOnLongClickListener(this);
            this.contxt = contxt;
            this.mAdapter = mAdapter;
            undoButton = itemView.findViewById(R.id.undo_button);
            deleteButton = itemView.findViewById(R.id.delete_button);
            nomyapeVisit = itemView.findViewById(R.id.nomyapeVisit);
            cedulaVisit = itemView.findViewById(R.id.cedulaVisit);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // sin posición (lista actualizándose o fila saliendo) no se abre nada
            if (event.getAction() == MotionEvent.ACTION_UP && !longclick && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Intent i = new Intent(v.getContext(), EditarUsuario.class);//definir la actividad a abrir y pasar datos
                Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss")
                    .enableComplexMapKeySerialization().create();
                i.putExtra("usuario", gson.toJson(mUsuarios.get(this.getAdapterPosition())));
                i.putExtra("position", this.getAdapterPosition());
                i.putExtra("onlyVisit", false);
                v.getContext().startActivity(i);// abrir la actividad para edición
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                longclick = false;
            }
            return false;
        }

        @Override
        public boolean onLongClick(View v) {
            longclick = true;
            Vibrator vibrator = (Vibrator) contxt.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);
            return false;
        }
    }

    class AsyncT extends AsyncTask<String[], Void, ContenedorResponse> {
        String datosRequest;

        @Override
        protected ContenedorResponse doInBackground(String[]... params) {
            String resultServer = "";
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                ApiClient.serverUrl("https://api.example/monitoreoweb/mobileServlet?webservice=") +
                    params[0][1]);
            try {
                datosRequest = params[0][0];
                StringEntity entity = new StringEntity(datosRequest);
                post.setEntity(entity);
                HttpResponse resp = client.execute(post);
                InputStream ins = resp.getEntity().getContent();
                resultServer = Utils.convertInputStreamToString(ins);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            //parsear el response
            Type type = new TypeToken<ContenedorResponse>() {
            }.getType();
            return gson.fromJson(resultServer, type);
        }

        @Override
        protected void onPostExecute(ContenedorResponse response) {
            super.onPostExecute(response);
            // The user is already gone from the list here, so a failed update (no answer, or an
            // error from the server) is told to the user.
            if (response == null || response.getError().getCd_error() != 0)
                Toast.makeText(context, response == null ? context.getString(R.string.txt_error_en_el_server)
                        : response.getError().getDs_error(), Toast.LENGTH_LONG).show();
        }
    }
}
