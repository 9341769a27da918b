/*
 * Lists the events handed to it and narrows them as the user types in a search box. The caller
 * passes the events to newInstance, which stores them as JSON in the arguments; onCreate parses
 * that JSON into two lists. onViewCreated builds the RecyclerView with an adapter and hooks a
 * TextWatcher to the activity's search field. Each text change filters the full list and redraws
 * the adapter.
 */
package com.mobile.securitas.sistemarastreomobile.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.utilities.EffectManager;
import com.mobile.securitas.sistemarastreomobile.utilities.EventosdelVisitanteAdapter;
import com.mobile.securitas.sistemarastreomobile.utilities.RecyclerViewEmptySupport;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class EventosTabFragment extends Fragment {

    // the fragment initialisation parameters
    private static final String ARG_PARAM1 = "Eventos";
    /**
     * _eventos is the list the adapter shows, and each search replaces it. _eventosOri keeps every
     * event received and is what each filter starts from, so clearing the query brings the whole
     * list back.
     */
    private List<Evento> _eventos = new ArrayList<>();
    private List<Evento> _eventosOri = new ArrayList<>();

    private EditText TxtSearchVisitantes;
    private RecyclerViewEmptySupport mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private CheckBox checkBox;

    public EventosTabFragment() {

    }

    public static EventosTabFragment newInstance(List<Evento> Eventos) {
        EventosTabFragment fragment = new EventosTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, Utils.gson.toJson(Eventos));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String eventosJson = getArguments().getString(ARG_PARAM1);
            // Parsing the same JSON twice gives two lists with separate Evento objects, so the
            // shown list and the full list share no elements.
            _eventos = Utils.gson.fromJson(eventosJson,new TypeToken<ArrayList<Evento>>(){}.getType() );
            _eventosOri = Utils.gson.fromJson(eventosJson,new TypeToken<ArrayList<Evento>>(){}.getType() );



        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_eventos_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setElements();

        setmAdapter();
        setElements();
        setHandlerElements();

    }

    private void setmAdapter() {
        // Views are looked up through the hosting activity, so rvEventos, list_empty and
        // editTextVisitantes must be reachable from the activity when onViewCreated runs.
        mRecyclerView = getActivity().findViewById(R.id.rvEventos);
        mRecyclerView.setEmptyView(getActivity().findViewById(R.id.list_empty));

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets both the shown list and the full list.
        mAdapter = new EventosdelVisitanteAdapter(_eventos, R.layout.item_eventos_del_visitante,_eventosOri);
        mRecyclerView.setAdapter(mAdapter);

    }
    private void setElements() {

        TxtSearchVisitantes = getActivity().findViewById(R.id.editTextVisitantes);
    }

    private void setHandlerElements() {
        TxtSearchVisitantes.addTextChangedListener(tw);

    }



    protected TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String query = s.toString();
            search(query);
        }


        @Override
        public void afterTextChanged(Editable editable) {
            String query = editable.toString();
            search(query);
        }
    };



    /**
     * The filter always runs over _eventosOri, not over the list on screen, so a shorter query
     * widens the results again. After the new list is set, the whole adapter is redrawn and the
     * list scrolls back to the top.
     */
    public void search(String query) {
       ArrayList<Evento> filteredModelList = filter((ArrayList<Evento>) _eventosOri, query);
        _eventos = EffectManager.animateTo(filteredModelList, (ArrayList<Evento>) _eventos);
        mAdapter.notifyDataSetChanged();

        mRecyclerView.scrollToPosition(0);

    }

    /**
     * Matching is a case-insensitive substring test on each Evento's toString(), in the original
     * order. An empty query matches every event. For example, the query "Sala" becomes "sala" and
     * keeps an event whose text reads "Reunión Sala 2".
     */
    protected ArrayList<Evento> filter(ArrayList<Evento> models, String q) {
        final String lowerCaseQuery = q.toLowerCase();
        final ArrayList<Evento> filteredModelList = new ArrayList<>();
        for (int i= 0;models.size() > i;i++) {
            final String text = models.get(i).toString().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(models.get(i));
            }
        }
        return filteredModelList;
    }


}
