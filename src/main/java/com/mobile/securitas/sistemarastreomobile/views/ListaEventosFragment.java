/*
 * Tab that lists upcoming events from Utils, filters them as the user types in a shared search
 * bar, and lets the user swipe an item left to remove it through EventAdapter. onStart rebuilds
 * the data, keeping _eventosori as the full set of events dated today or later and _eventos as the
 * currently shown subset, and hands both to the adapter. onFocusFragment enables the list and
 * search only when the client account is set; lostFocusFragment closes and detaches the search
 * bar. Views are reached through the host activity, and mRecyclerView is assigned in onStart, so
 * onStart must run before the focus methods.
 */
package com.mobile.securitas.sistemarastreomobile.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarEvento;
import com.mobile.securitas.sistemarastreomobile.activities.Calendario;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.EffectManager;
import com.mobile.securitas.sistemarastreomobile.utilities.EventAdapter;
import com.mobile.securitas.sistemarastreomobile.utilities.RecyclerViewEmptySupport;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.viewmodel.IFocusFragmentInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListaEventosFragment extends Fragment implements IFocusFragmentInterface{

   private RecyclerViewEmptySupport mRecyclerView;
   private RecyclerView.Adapter mAdapter;
   private RecyclerView.LayoutManager mLayoutManager;
   /**
    * Shown subset, replaced by each search; _eventosori is the unfiltered copy that search always
    * filters from.
    */
   private List<Evento> _eventos=new ArrayList<Evento>();
   private List<Evento> _eventosori=new ArrayList<Evento>();
   private Utils xutil;
    private LinearLayout layoutHabilitarPorteria;



    /**
     * Runs search from both onTextChanged and afterTextChanged, so each edit filters twice with
     * the same text.
     */
    protected TextWatcher tw = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            search(s.toString());
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("SSSS","afterTextChanged Lista visitantes");
            search(s.toString());
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_lista_eventos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setElements();
        setHandleEvents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("SSSS","onAttach Lista visitantes");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("SSSS","onDetach Lista visitantes");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("SSSS","onResume Lista visitantes");

    }

    private void setElements() {
        xutil= new Utils(getActivity());
        layoutHabilitarPorteria = getActivity().findViewById(R.id.layoutHabilitarPorteria);
    }

    /**
     * Treats an empty or "0" account as not enabled (getCuenta_imix must not return null): shows
     * the enable panel, hides the list, add button and search back button, and returns false. Any
     * other value reverses this and returns true.
     */
    public boolean verificarHabilitarPorteria(){
        UsuarioMonitoreo usuario = xutil.getCliente();
        if(usuario.getCuenta_imix().isEmpty()|| usuario.getCuenta_imix().equals("0")) {
            layoutHabilitarPorteria.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.newEvento).setVisibility(View.GONE);
            getActivity().findViewById(R.id.image_search_back).setVisibility(View.GONE);
            return false;
        }else{
            getActivity().findViewById(R.id.newEvento).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.image_search_back).setVisibility(View.VISIBLE);
            layoutHabilitarPorteria.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            return true;
        }

    }



    private void  setHandleEvents(){
        getActivity().findViewById(R.id.newEvento).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnClickFAB(v);
            }
        });

    }
    public void OnClickFAB(View v)
    {
        Intent nextActivity = new Intent(getActivity(), AgregarEvento.class);
        startActivityForResult(nextActivity,0);
    }

    /**
     * Rebuilds both lists and the adapter from Utils on every start, so events added in
     * AgregarEvento appear on return. The swipe handling and animation decorator (both item
     * decorations) are set up once per list view, which outlives a stop and start.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("SSSS","Strart Lista visitantes");
        _eventos=new ArrayList<Evento>();
        _eventosori=new ArrayList<Evento>();
        setmAdapter();
        if (mRecyclerView.getItemDecorationCount() == 0) {
            setUpItemTouchHelper();
            EffectManager.setUpAnimationDecoratorHelper(mRecyclerView);
        }
    }

    private void setmAdapter() {
        _eventos = xutil.getListaEventos();
        List<Evento> eventos =  new ArrayList<Evento>();
        // Keeps events whose date compares equal to or after today's date without time, so an
        // event dated today stays while one dated yesterday is dropped.
        Date hoy = Calendario.getDateWithoutTime(new Date());
        for(Evento evento : _eventos ){
            if(evento.getFecha().compareTo(hoy)>=0){
                eventos.add(evento);
            }
        }
        _eventos =eventos;
        // A separate copy, so narrowing _eventos in search leaves the full list intact for the
        // next query.
        _eventosori = new ArrayList<>(_eventos);

        // The list and its empty-state view come from the activity layout and are looked up again
        // on every rebuild.
        mRecyclerView = getActivity().findViewById(R.id.listview);
        View emptyView = getActivity().findViewById(R.id.list_empty_eventos);
        mRecyclerView.setEmptyView(emptyView);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new EventAdapter(_eventos,_eventosori,R.layout.item_visitantes,xutil);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setHandleMenuBusqueda(){
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Hides the notification button and its badge while the search menu belongs to this tab.
        toolbar.findViewById(R.id.btnNotificaciones).setVisibility(View.GONE);
        toolbar.findViewById(R.id.badge_notification_1).setVisibility(View.GONE);


        final EditText edtTxt = getActivity().findViewById(R.id.edit_text_search);
        // Removed first, so focusing again does not add a second copy.
        edtTxt.removeTextChangedListener(tw);
        edtTxt.addTextChangedListener(tw);
        // Listeners
        getActivity().findViewById(R.id.image_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the search bar; clearing the text lets the watcher restore the full list,
                // and the explicit search call repeats that filter with an empty query.
                EffectManager.doRevealEffect(getActivity().findViewById(R.id.Relat_search), getActivity(), edtTxt, getActivity().findViewById(R.id.search));
                edtTxt.setText("");
                search(edtTxt.getText().toString());

            }

        });
    }

    public void search(String text) {
        // The casts require both fields to hold ArrayLists at run time; the list returned by
        // animateTo becomes the shown list before the adapter redraws and the view scrolls to the
        // top.
        final ArrayList<Evento> filteredModelList = filter((ArrayList<Evento>) _eventosori, text);
        _eventos = EffectManager.animateTo(filteredModelList, (ArrayList<Evento>) _eventos);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Case-insensitive substring match on each event's toString(). An empty query matches every
     * item, and "Entrega" matches an event whose text contains "entrega de llaves".
     */
    protected ArrayList<Evento> filter( ArrayList<Evento> models, String query) {
        query = query.toLowerCase();
        final ArrayList<Evento> filteredModelList = new ArrayList<>();
        for (int i=0; models.size()>i;i++) {
            final String text = models.get(i).toString().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(models.get(i));
            }
        }
        return filteredModelList;
    }

    private void setUpItemTouchHelper() {

        // No drag directions and left swipe only; the fields below are filled lazily by init on
        // the first draw.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // Needs the activity for the drawable and the dimension, so it runs on the first draw
            // rather than at construction.
            private void init() {
                background = new ColorDrawable(Color.parseColor("#E53935"));
                xMark = ContextCompat.getDrawable(getActivity(), R.drawable.delete);

                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) getActivity().getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;
            }

            // not important, we don't want drag & drop
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int position = viewHolder.getAdapterPosition();
                EventAdapter eventAdapter = (EventAdapter) recyclerView.getAdapter();

                // An item already waiting for undo cannot be swiped again; returning 0 disables
                // swiping for that row.
                if (eventAdapter.isUndoOn() && eventAdapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                EventAdapter eventAdapter = (EventAdapter) mRecyclerView.getAdapter();
                boolean undoOn = eventAdapter.isUndoOn();
                // With undo on, the row is only marked pending in the adapter; otherwise it is
                // removed at once.
                if (undoOn) {
                    eventAdapter.pendingRemoval(swipedPosition);
                } else {
                    eventAdapter.remove(swipedPosition);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // NO_POSITION means the holder no longer maps to an adapter position, so nothing
                // is drawn.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                if (!initiated) {
                    init();
                }

                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicHeight();

                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // Centers the icon vertically and right-aligns it inside the margin: a 120-pixel
                // row with a 48-pixel icon puts the icon's top 36 pixels below the row top.
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // Called last so the default handler moves the row itself over the background just
                // drawn.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }


    @Override
    public void onFocusFragment() {
        // Search handlers are attached only when the account is enabled.
        if(verificarHabilitarPorteria()) {
            setHandleMenuBusqueda();
        }

        Log.e("SSSS", "VISIBLEEE Lista Eventoss");
    }

    @Override
    public void lostFocusFragment() {
        Log.e("SSSS", "INVISIBLE NO MUESTRO MASS Lista Eventoss");

        // Closes the search bar if it is open, clears the query and detaches the watcher and the
        // back listener, so the hidden tab stops reacting.
        if(getActivity().findViewById(R.id.Relat_search).getVisibility()==View.VISIBLE){
            EffectManager.doRevealEffect(getActivity().findViewById(R.id.Relat_search), getActivity(), getActivity().findViewById(R.id.edit_text_search), getActivity().findViewById(R.id.search));
        }
        EditText edtx= getActivity().findViewById(R.id.edit_text_search);
        // Cleared while tw is still attached, so the watcher resets the shown list to all events
        // before the watcher is removed.
        edtx.setText("");
        edtx.removeTextChangedListener(tw);
        getActivity().findViewById(R.id.image_search_back).setOnClickListener(null);
    }
}
