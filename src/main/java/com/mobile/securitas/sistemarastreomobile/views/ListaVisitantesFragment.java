/*
 * Shows the visitor list in a RecyclerView taken from the host activity, with text search and
 * swipe-left removal, or a porteria panel in place of the list when the client's cuenta_imix is
 * empty or "0". onViewCreated builds the Utils helper and binds the add button. onStart reloads
 * both lists from Utils and builds a new adapter, and attaches swipe handling when the list view
 * has none yet. The host calls onFocusFragment and lostFocusFragment to wire and unwire the shared
 * search box, back button and text watcher. Those calls need setElements and onStart to have run,
 * because they use xutil, mRecyclerView and mAdapter.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarVisitante;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.EffectManager;
import com.mobile.securitas.sistemarastreomobile.utilities.RecyclerViewEmptySupport;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.utilities.VisitAdapters;
import com.mobile.securitas.sistemarastreomobile.views.viewmodel.IFocusFragmentInterface;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// ListaVisitantes Fragment muestra la lista de visitantes y maneja los click de los elementos.
/// </summary>
public class ListaVisitantesFragment extends Fragment implements IFocusFragmentInterface {

    /**
     * Built on the host activity in setElements. It supplies the client account read by
     * verificarHabilitarPorteria and the visitor list loaded in setmAdapter, and it is passed to
     * the adapter.
     */
    private Utils xutil;

    /**
     * Reassigned from the activity's rvVisitantes on every onStart. Whether onStart adds swipe
     * handling depends on the decorations this instance already carries.
     */
    private RecyclerViewEmptySupport mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The search step replaces _visitantes with the filtered result. _visitantesori keeps the full
     * list that every search filters from, so an empty query can bring all visitors back.
     */
    private List<Visitante> _visitantes = new ArrayList<>();
    private List<Visitante> _visitantesori= new ArrayList<>();

    private LinearLayout layoutHabilitarPorteria;

    public ListaVisitantesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lista_visitantes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setElements();
        setHandleEvents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs from onViewCreated, before onStart, so xutil exists when setmAdapter reads the
     * visitors. The porteria panel is found under id layoutHabilitarPorteria2 in the activity's
     * views, not in this fragment's own view.
     */
    private void setElements(){
        xutil=new Utils(getActivity());
        layoutHabilitarPorteria=getActivity().findViewById(R.id.layoutHabilitarPorteria2);

    }

    /**
     * Decides from the client's cuenta_imix whether the visitor screen is usable, toggles four
     * views to match and returns the decision. Example: "" or "0" hides the list, the add button
     * and the search back button, shows the porteria panel and returns false; a value such as
     * "1234" does the reverse. mRecyclerView is set only in onStart, so calling this before then
     * throws a NullPointerException.
     */
    public boolean verificarHabilitarPorteria() {
        UsuarioMonitoreo cliente =xutil.getCliente();
        if (!cliente.getCuenta_imix().isEmpty() && !cliente.getCuenta_imix().equals("0")) {
            getActivity().findViewById(R.id.newVisitante).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.image_search_back).setVisibility(View.VISIBLE);
            layoutHabilitarPorteria.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            return true;
        } else {
            layoutHabilitarPorteria.setVisibility(View.VISIBLE);
            this.mRecyclerView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.newVisitante).setVisibility(View.GONE);
            getActivity().findViewById(R.id.image_search_back).setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Binds the add button once per view creation. Its click is handled by OnClickFAB.
     */
    private void setHandleEvents(){

        getActivity().findViewById(R.id.newVisitante).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickFAB(view);
            }
        });

    }


    /**
     * Opens AgregarVisitante with onlyVisit set to false and request code 0. This class does not
     * read the returned result.
     */
    public void OnClickFAB(View view){
        Intent intent=new Intent(getActivity(),AgregarVisitante.class);
        intent.putExtra("onlyVisit",false);

        startActivityForResult(intent,0);

    }


    /**
     * Rebuilds the lists and adapter on every start, so a visitor added in another screen appears
     * without extra refresh logic. The swipe handling and animation decorator (both item
     * decorations) are set up once per list view, which outlives a stop and start.
     */
    @Override
    public void onStart() {
        super.onStart();

        _visitantes = new ArrayList<>();
        _visitantesori = new ArrayList<>();

        setmAdapter();
        // ItemTouchHelper adds itself as an item decoration when attached, so a count above zero
        // means this RecyclerView instance already has the swipe handler. A newly created list
        // view starts at zero and gets both setups again.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            setUpItemTouchHelper();
            EffectManager.setUpAnimationDecoratorHelper(mRecyclerView);
        }

    }

    /**
     * Loads both lists from xutil, then gives the activity's rvVisitantes a new
     * LinearLayoutManager and a new VisitAdapters built from those lists, replacing any earlier
     * adapter. Search uses mAdapter and swipes use recyclerView.getAdapter(), so both act on the
     * adapter set by the latest call.
     */
    private void setmAdapter() {
        this._visitantes = xutil.getListaVisitantes();
        this._visitantesori = xutil.getListaVisitantes();

        // 1. get a reference to recyclerView
        mRecyclerView = getActivity().findViewById(R.id.rvVisitantes);

        mRecyclerView.setEmptyView(getActivity().findViewById(R.id.list_empty_visitantes));

        // 2. set layoutManger
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 3. create an adapter
        mAdapter = new VisitAdapters(_visitantes,_visitantesori,R.layout.item_visitantes,xutil);
        // 4. set adapter
        mRecyclerView.setAdapter(mAdapter);
        // Tells RecyclerView that changes to the items do not change its own size, so adapter
        // updates do not force a relayout of the list view itself.
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * Runs only when the porteria check passes. It hides the toolbar's notification button and
     * badge for as long as this list has focus.
     */
    public void setHandleMenuBusqueda() {

        Toolbar toolbar=getActivity().findViewById(R.id.toolbar);

        toolbar.findViewById(R.id.btnNotificaciones).setVisibility(View.GONE);
        toolbar.findViewById(R.id.badge_notification_1).setVisibility(View.GONE);

        final EditText edtTxtBuscar= getActivity().findViewById(R.id.edit_text_search);

        // Removed first, so focusing again does not add a second copy.
        edtTxtBuscar.removeTextChangedListener(tw);
        edtTxtBuscar.addTextChangedListener(tw);

        getActivity().findViewById(R.id.image_search_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EffectManager.doRevealEffect(getActivity().findViewById(R.id.Relat_search),getActivity(),edtTxtBuscar,getActivity().findViewById(R.id.search));
                // An empty query matches every visitor, so the search that follows brings the full
                // list back.
                edtTxtBuscar.setText("");
                search( edtTxtBuscar.getText().toString());

            }
        });

    }

    /**
     * Kept as a single field instance so that removeTextChangedListener, both here and in
     * lostFocusFragment, can find and detach the same object that was added.
     */
    protected TextWatcher tw = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s) {
            search(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            search(s.toString());
        }

    };

    /**
     * Filters the full list by the text and passes the result to EffectManager.animateTo together
     * with the current visible list. Its return value becomes the new visible list. The adapter is
     * then refreshed and the list scrolled to the top, so the first match is in view. Both lists
     * must hold ArrayList instances because of the casts, and mAdapter must already be set by
     * onStart.
     */
    public void	search(String text){

        final ArrayList<Visitante> filteredModelList = filter((ArrayList<Visitante>) _visitantesori, text);
        _visitantes = EffectManager.animateTo(filteredModelList,( ArrayList<Visitante>) _visitantes);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);

    }

    /**
     * Case-insensitive substring match on each visitor's toString(), keeping the original order.
     * Example: the query "Lo" becomes "lo" and keeps an item whose text lowercases to "lote 5". An
     * empty query keeps every item, because every string contains "". A null query throws on
     * toLowerCase.
     */
    protected ArrayList filter(ArrayList<Visitante> models, String query) {
        String lowerCaseQuery = query.toLowerCase();
        final ArrayList<Visitante> filteredModelList = new ArrayList<>();
        for (int i = 0;  models.size()>i ; i++) {
            final String text = models.get(i).toString().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(models.get(i));
            }
        }
        return filteredModelList;
    }

    /**
     * Attaches a handler that allows no drag and only left swipes. A swipe either marks the row
     * pending removal or removes it, according to the adapter's undo setting. While the row moves,
     * a red strip with a white delete icon is drawn behind it.
     */
    private void setUpItemTouchHelper() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // Builds the drawing resources on the first draw, when the activity's resources are at
            // hand. The initiated flag limits this to one run per callback instance. SRC_ATOP
            // keeps the icon's alpha shape but paints it white.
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

            // A row already waiting for undo returns 0 and cannot be swiped a second time. Every
            // other row keeps the LEFT direction given to the constructor.
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                VisitAdapters visitAdapter = (VisitAdapters) recyclerView.getAdapter();
                if (visitAdapter.isUndoOn() && visitAdapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                VisitAdapters adapter = (VisitAdapters) mRecyclerView.getAdapter();
                boolean undoOn = adapter.isUndoOn();
                if (undoOn) {
                    adapter.pendingRemoval(swipedPosition);
                } else {
                    adapter.remove(swipedPosition);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                int itemHeight = itemView.getBottom() - itemView.getTop();


                // NO_POSITION: the holder no longer maps to an item, so nothing is drawn.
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
                int xMarkLeft = itemView.getRight() - xMarkMargin - xMark.getIntrinsicWidth();
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - xMark.getIntrinsicHeight()) / 2;
                int xMarkBottom = xMarkTop + xMark.getIntrinsicHeight();
                xMark.setBounds(xMarkLeft, xMarkTop,xMarkRight, xMarkBottom);
                xMark.draw(c);

                // super applies the row's translation by dX. The row itself is drawn over this
                // canvas content, so the strip and icon show only in the space the row has moved
                // out of.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            // Assigned in init. It is declared after the methods but belongs to the same anonymous
            // callback.
            private Drawable background;

        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Search is wired only when the porteria check passes, so while the panel is shown this
     * fragment adds no watcher to the search box.
     */
    @Override
    public void onFocusFragment() {
        // Acciones al tener el Foco
        if(verificarHabilitarPorteria()){
            setHandleMenuBusqueda();

        }

    }

    /**
     * Closes the search panel if it is open and clears the query, which brings back the full list
     * through tw. It then detaches tw and the back button listener so they no longer act on this
     * fragment.
     */
    @Override
    public void lostFocusFragment() {

        if (getActivity().findViewById(R.id.Relat_search).getVisibility() == View.VISIBLE) {

            EffectManager.doRevealEffect(getActivity().findViewById(R.id.Relat_search),
                    getActivity(),
                    getActivity().findViewById(R.id.edit_text_search),
                    getActivity().findViewById(R.id.search));
        }

        ((EditText) getActivity().findViewById(R.id.edit_text_search)).setText("");
        ((EditText) getActivity().findViewById(R.id.edit_text_search)).removeTextChangedListener(tw);
        getActivity().findViewById(R.id.image_search_back).setOnClickListener(null);

    }
}
