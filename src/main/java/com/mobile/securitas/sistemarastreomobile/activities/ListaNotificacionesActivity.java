/*
 * Shows the stored notifications and keeps the unread counter at 0 while the screen is open.
 * onResume resets the counter and rebuilds the adapter from a fresh read each time. A swiped row
 * is passed to the view model for removal, and the adapter's remove listener refreshes the
 * empty-state text.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.utilities.NotificacionesAdapter;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.SwipeableUtils;
import com.mobile.securitas.v2.viewmodel.ListaNotificacionesVM;

import java.util.List;

/**
 * Lista de las notificaciones guardadas. Al abrirla el contador de no leídas vuelve a 0; deslizar
 * una fila la archiva en el servidor y un toque la abre completa (FullScreenWebViewActivity).
 */
public class ListaNotificacionesActivity extends BaseActivity {

    private RecyclerView rvNotificaciones;
    private TextView txtSinNotificaciones;
    private ListaNotificacionesVM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_lista_notificaciones);
        setTitle(getString(R.string.pant_titulo_notificaciones));

        viewModel = new ViewModelProvider(this).get(ListaNotificacionesVM.class);

        txtSinNotificaciones = findViewById(R.id.txtSinNotificaciones);
        rvNotificaciones = findViewById(R.id.rvNotificaciones);
        rvNotificaciones.setLayoutManager(new LinearLayoutManager(this));
        // The swipe gesture is attached once to the RecyclerView; each adapter built later in
        // onResume receives the swipes through it.
        new SwipeableUtils().setUpItemTouchHelper(this, rvNotificaciones);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Las notificaciones ya están a la vista: el contador del badge queda en 0
        xutil.setCantNotificaciones(0);
        // Reloading on every resume picks up notifications that arrived while the screen was in
        // the background.
        cargarNotificaciones();
    }

    private void cargarNotificaciones() {
        final List<Notificacion> lista = xutil.getListaNotificaciones();
        NotificacionesAdapter adapter = new NotificacionesAdapter(lista, this);
        // Returning true accepts the removal of the swiped row.
        adapter.setOnRemove(new AdapterSwipeable.OnRemoveListener<Notificacion>() {
            @Override
            public boolean onRemove(Notificacion item) {
                viewModel.removeNotificacion(item);
                // The check runs on the list the adapter was built from: one or no entries shows
                // the empty-state text, while 2 or more hides it.
                txtSinNotificaciones.setVisibility(lista.size() <= 1 ? View.VISIBLE : View.GONE);
                return true;
            }
        });
        rvNotificaciones.setAdapter(adapter);
        txtSinNotificaciones.setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
