/*
 * Lists visitors for the date passed in the arguments, filters them as the user types, and opens
 * the invitation form for the visitor tapped. The view model holds the full list in _visitantesori
 * and the shown list in _visitantes. search filters the full list, passes the result through
 * EffectManager.animateTo together with the current shown list, and stores the returned list. The
 * adapter is rebuilt on every onStart and after a visitor is added, and the current search text is
 * applied again each time. New visitors come back from the AgregarVisitante activity as a string
 * extra.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.EffectManager;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarVisitante;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.adapters.ListaVisitantesAdapter;
import com.mobile.securitas.v2.viewmodel.ListaInvitacionParticularViewModel;

import java.time.LocalDate;
import java.util.ArrayList;

public class ListaInvitacionParticularFragment extends Fragment implements ListaVisitantesAdapter.OnItemSelected {

    public static final String TAG = "ListaInvitacionParticularFragment";

    private EditText TxtSearchVisitantes;
    private RecyclerView mRecyclerView;
    private ImageView img_btn_nuevo_contacto;
    private ImageView img_btn_cerrar_visitantes;
    private ListaVisitantesAdapter mAdapter;
    private ListaInvitacionParticularViewModel mViewModel;

    public static ListaInvitacionParticularFragment newInstance() {
        return new ListaInvitacionParticularFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_lista_invitacion_particular_fragment, container, false);
        setElements(view);
        setHandlerElements();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(ListaInvitacionParticularViewModel.class);
        // The caller must pass arguments holding a LocalDate under "fechaSelectLocalDate". Without
        // arguments this call throws.
        mViewModel.initData((LocalDate) getArguments().getSerializable("fechaSelectLocalDate"));
    }

    public void nuevoVisitante() {
        Intent i = new Intent(getContext(), AgregarVisitante.class);
        i.putExtra("onlyVisit", true);
        // Request code 0 is not checked on return, so any RESULT_OK result adds a visitor.
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The new visitor arrives as the string extra "Visitante" and is handed to the view
            // model as is. The adapter is then rebuilt so the list includes it.
            mViewModel.addVisitante(data.getStringExtra("Visitante"));
            setmAdapter();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setmAdapter();
    }

    protected void search(Editable s){

        // Filters the full list, not the shown one, so deleting characters can bring back visitors
        // an earlier query had hidden.
        mViewModel._visitantes = EffectManager.animateTo(
                ((InicioActivity) getContext()).filter(
                        (ArrayList) mViewModel._visitantesori,
                        s.toString()
                ),
                (ArrayList) mViewModel._visitantes
        );

        mAdapter.notifyDataSetChanged();
        // Returns to the top so the first match is visible after each change.
        mRecyclerView.scrollToPosition(0);
    }

    protected TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text restored with the view comes before onStart builds the adapter, which applies it.
            if (mAdapter != null) search(editable);
        }
    };

    private void setmAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter is built on the current shown list every time, replacing the previous one.
        mAdapter = new ListaVisitantesAdapter(mViewModel._visitantes, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // Applies the text in the search box again, so a rebuilt adapter keeps showing the same
        // filtered results.
        if (TxtSearchVisitantes != null) {
            search(TxtSearchVisitantes.getText());
        }

    }

    private void setElements(View view){
        TxtSearchVisitantes = view.findViewById(R.id.editTextVisitantes);
        mRecyclerView = view.findViewById(R.id.rvVisitantes);
        img_btn_nuevo_contacto = view.findViewById(R.id.img_btn_nuevo_contacto);
        img_btn_cerrar_visitantes = view.findViewById(R.id.img_btn_cerrar_visitantes);
        // Keeps the close icon above overlapping views so it still gets touches.
        img_btn_cerrar_visitantes.bringToFront();
    }

    private void setHandlerElements(){
        TxtSearchVisitantes.addTextChangedListener(tw);
        img_btn_nuevo_contacto.setOnClickListener((v)->nuevoVisitante());
        img_btn_cerrar_visitantes.setOnClickListener((v)-> requireActivity().onBackPressed());
    }

    @Override
    public void onVisititanteSelected(Visitante visitante) {
        // Sends the visitor and this screen's date under "visitante" and "fecha", the same keys
        // the invitation form writes into its own result bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitante",visitante);
        bundle.putSerializable("fecha",mViewModel.getFecha());
        ((InicioActivity)requireActivity()).inicioVM.navigateFragment(Acciones.NUEVA_INVITACION_PARTICULAR,bundle);
    }
}
