/*
 * Lists the client's related users, read from local storage, where the user can open, add or swipe
 * away a row. onStart rebuilds the adapter from a fresh read each time the screen becomes visible.
 * The swipe callback is set up once in onCreate and reads the adapter through the field, so it
 * always acts on the latest adapter. With undo on, a swipe only marks the row as pending removal;
 * otherwise the row is removed at once.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Usuario;
import com.mobile.securitas.sistemarastreomobile.utilities.UsuAdapter;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Usuarios relacionados del cliente. Un toque abre EditarUsuario (desde UsuAdapter), el botón abre
 * AgregarUsuarios y deslizar a la izquierda deja la fila para borrar con deshacer.
 */
public class AdminUsu extends BaseActivity {

    private RecyclerView rvUsuarios;
    private UsuAdapter adapter;

    /**
     * Builds the layout and the swipe handling only; the list itself is filled in onStart, so the
     * adapter field is still null until the first onStart runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_admin_usuarios);
        setTitle(getString(R.string.pant_titulo_admin_usuarios));

        rvUsuarios = findViewById(R.id.rvUsuarios);
        rvUsuarios.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnAgregarUsuario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminUsu.this, AgregarUsuarios.class));
            }
        });

        // The 0 drag flags disable dragging and only a left swipe is allowed; onMove returns false
        // so rows are never reordered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Una fila que ya espera su borrado no se vuelve a deslizar
                if (adapter.isUndoOn() && adapter.isPendingRemoval(viewHolder.getAdapterPosition())) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // With undo on, the row is only marked as pending, which makes getSwipeDirs lock
                // it against further swipes; with undo off, the adapter removes it immediately.
                if (adapter.isUndoOn()) {
                    adapter.pendingRemoval(viewHolder.getAdapterPosition());
                } else {
                    adapter.remove(viewHolder.getAdapterPosition());
                }
            }
        }).attachToRecyclerView(rvUsuarios);
    }

    /**
     * La lista se vuelve a leer al volver de agregar o editar un usuario.
     */
    @Override
    protected void onStart() {
        super.onStart();
        List<Usuario> usuarios = xutil.getListaUsuarios();
        // A null stored list is treated as empty, so the adapter and the empty-state text still
        // get a valid list.
        if (usuarios == null) {
            usuarios = new ArrayList<>();
        }
        // The adapter receives the list and a separate ArrayList built from the same users.
        adapter = new UsuAdapter(usuarios, new ArrayList<>(usuarios), R.layout.item_visitantes, xutil);
        rvUsuarios.setAdapter(adapter);
        // The empty-state text follows the list size: 0 users gives VISIBLE, while 3 users gives
        // GONE.
        findViewById(R.id.txtSinUsuarios).setVisibility(usuarios.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
