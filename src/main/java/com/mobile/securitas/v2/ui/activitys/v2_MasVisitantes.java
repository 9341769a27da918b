/*
 * Lets the user tick visitors from the stored visitor list and hands the ticked ones back to the
 * calling screen. The full list lives in _visitantesori and the search-filtered, displayed list in
 * _visitantes. Checks set at start-up from the caller's "Visitantes" extra are applied to both
 * lists, and getVisitChecked builds its result from _visitantesori, so visitors hidden by a search
 * still count. New or edited visitors come back from AgregarVisitante, are merged into both lists,
 * sorted and shown through a fresh adapter. getVisitChecked ends the screen with RESULT_OK and
 * three JSON extras.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarVisitante;
import com.mobile.securitas.sistemarastreomobile.activities.BaseActivity;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.EffectManager;
import com.mobile.securitas.sistemarastreomobile.utilities.MasVisitantesAdapter;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class v2_MasVisitantes extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {


    /**
     * Displayed list, replaced on each search; the adapter is built on it.
     */
    private List<Visitante> _visitantes = new ArrayList<Visitante>();
    /**
     * Full list, used for searching and for the returned result.
     */
    public List<Visitante> _visitantesori = new ArrayList<Visitante>();

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private EditText TxtSearchVisitantes;
    private ImageView img_btn_back_calendario;
    private ImageView img_btn_nuevo_contacto;
    private ImageView img_btn_cerrar_visitantes;
    private CheckBox checkBox;

    private Utils xutil;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_cancelar:
                finish();
                return true;
            // These menu entries tick or clear every row through the adapter's SetCheckAll.
            case R.id.action_todos:
                ((MasVisitantesAdapter) mAdapter).SetCheckAll(true);
                return true;
            case R.id.action_ninguno:
                ((MasVisitantesAdapter) mAdapter).SetCheckAll(false);
                return true;
            case android.R.id.home:
                // The toolbar home button returns the selection, unlike action_cancelar, which
                // finishes without setting a result.
                getVisitChecked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getVisitChecked() {
        List<Visitante> visitantes = new ArrayList<Visitante>();
        List<Visitante> visitantesNoChecked = new ArrayList<Visitante>();
        List<Integer> cd_visitantes = new ArrayList<>();
        // Example: with A and C ticked and B not, the extras are VisitantesChecked [A, C],
        // VisitantesNotChecked [B] and CdVisitantes [A's code, C's code], in the list's order.
        for (Visitante temp : _visitantesori) {
            if (temp.isCheck()) {
                visitantes.add(temp);
                cd_visitantes.add(temp.getCd_visitante());
            } else {
                visitantesNoChecked.add(temp);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("VisitantesChecked", gson.toJson(visitantes));
        intent.putExtra("VisitantesNotChecked", gson.toJson(visitantesNoChecked));
        intent.putExtra("CdVisitantes", gson.toJson(cd_visitantes));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_check, menu);
        return true;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable text) {
        // The full list is filtered each time, so deleting characters brings back hidden visitors;
        // the result of animateTo becomes the displayed list, and the view is redrawn and scrolled
        // to the top.
        List<Visitante> filtrados = filter((ArrayList<Visitante>) _visitantesori, text.toString());
        _visitantes = EffectManager.animateTo((ArrayList)filtrados, (ArrayList)_visitantes);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mas_visitantes);

        // Order matters: setElements creates xutil and finds the views that setHandlerElements
        // wires and that setChecks reads through, and setChecks fills _visitantes before
        // setmAdapter hands it to the adapter.
        setElements();
        setHandlerElements();
        setChecks();
        setmAdapter();

        this.setTitle("Invitados");
    }


    private void setChecks() {
        // Both lists are read separately from storage and must be in the same order, because the
        // loop below uses index i in each.
        this._visitantes = xutil.getListaVisitantes();
        this._visitantesori = xutil.getListaVisitantes();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String listajson = bundle.getString("Visitantes");
            List<Visitante> visitantes = gson.fromJson(listajson, new TypeToken<ArrayList<Visitante>>() {
            }.getType());

            for (int i = 0; i < _visitantes.size(); i++) {
                for (Visitante temp : visitantes) {
                    // Each stored visitor that igual-matches any visitor passed by the caller is
                    // ticked in both lists; the inner loop stops at the first match.
                    if (_visitantes.get(i).igual(temp)) {
                        _visitantes.get(i).setCheck(true);
                        _visitantesori.get(i).setCheck(true);
                        break;
                    }

                }
            }
        }
    }


    private void setmAdapter() {
        mRecyclerView = findViewById(R.id.rvVisitantes);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Called again after each add or edit, so a new adapter replaces the old one on the
        // current _visitantes.
        mAdapter = new MasVisitantesAdapter(_visitantes, R.layout.v2_item_mas_visitantes, this);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void setElements() {
        TxtSearchVisitantes = findViewById(R.id.et_buscar_visitantes);
        img_btn_back_calendario = findViewById(R.id.img_btn_back_calendario);
        img_btn_nuevo_contacto = findViewById(R.id.img_btn_nuevo_contacto);
        img_btn_cerrar_visitantes = findViewById(R.id.img_btn_cerrar_visitantes);
        xutil = new Utils(this);

    }

    private void setHandlerElements() {
        TxtSearchVisitantes.addTextChangedListener(tw);
        img_btn_nuevo_contacto.setOnClickListener(this);
        // This back button shows a check icon and, as onClick shows, returns the selection rather
        // than closing.
        img_btn_back_calendario.setImageDrawable(getDrawable(R.drawable.check));
        img_btn_back_calendario.setOnClickListener(this);
        img_btn_cerrar_visitantes.setOnClickListener(this);
    }

    public void OnClickFAB() {
        Intent intent = new Intent(this, AgregarVisitante.class);
        // onlyVisit is passed to AgregarVisitante; any RESULT_OK reply is handled in
        // onActivityResult whatever its request code.
        intent.putExtra("onlyVisit", true);
        startActivityForResult(intent, 0);
    }

    // =================================================================================================
    // Respuesta de Agregar visitantes
    // =================================================================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Visitante visitante = null;
            // The reply carries the visitor as JSON under "Visitante".
            visitante = Utils.gson.fromJson(data.getStringExtra("Visitante"), Visitante.class);
            List<Visitante> tempListaVisi = xutil.getListaVisitantes();
            // For a known visitor, each displayed entry and its entry in _visitantesori (which
            // also holds the visitors a search hides) are refreshed from storage by cd_visitante.
            if (this._visitantes.contains(visitante)) {
                for (Visitante temp : tempListaVisi) {
                    for (Visitante temp2 : this._visitantes) {
                        if (temp.getCd_visitante() == temp2.getCd_visitante()) {
                            temp2.clone(temp);
                            _visitantesori.get(_visitantesori.indexOf(temp2)).clone(temp);
                        }
                    }
                }
            } else {
                // An unknown visitor is appended to both lists; with a search active, it is shown
                // even if it does not match the query.
                _visitantes.add(visitante);
                _visitantesori.add(visitante);
            }
            // Both lists are sorted by Visitante's natural ordering before the adapter is rebuilt,
            // so a new entry lands in its sorted place.
            Collections.sort(_visitantes);
            Collections.sort(_visitantesori);
            setmAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_nuevo_contacto:
                OnClickFAB();
                break;
            case R.id.img_btn_cerrar_visitantes:
                // Closing uses onBackPressed and sets no result here.
                this.onBackPressed();
                break;
            case R.id.img_btn_back_calendario:
                getVisitChecked();
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }
}
