/*
 * Shows the stored visitor list with a search filter, lets the user add a visitor, and deletes a
 * visitor through a swipe, a confirmation dialog and a server call. The lists come from Utils
 * storage: `_visitantes` feeds the adapter and `_visitantesori` keeps the unfiltered set that each
 * search filters from. `onCreateView` must run first, because `setElements` creates `xutil` and
 * finds the views that the handlers and `setmAdapter` rely on. Every `onStart` rebuilds the
 * adapter from storage and reapplies the current search text. A swipe only opens the dialog;
 * storage and the adapter row change only after the server confirms the delete.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.EffectManager;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.utilities.VisitAdapters;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarVisitante;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.adapters.ListaVisitantesAdapter_new;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.SwipeableUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles touches on the three image buttons itself; each button is registered in
 * `setHandlerElements`.
 */
public class ListaVisitantes extends Fragment implements View.OnTouchListener
{
    View v;
    /**
     * Displayed, possibly filtered list; it is the list the adapter is built on in `setmAdapter`.
     */
    private List<Visitante> _visitantes = new ArrayList<>();
    /**
     * Unfiltered copy of the stored visitors; `search` always filters from this list, so clearing
     * the text restores every row.
     */
    public List<Visitante> _visitantesori = new ArrayList<>();
    Utils xutil;
    private ListaVisitantesAdapter_new mAdapter;
    private EditText TxtSearchVisitantes;
    private ImageView img_btn_nuevo_contacto,img_btn_back_calendario,img_btn_cerrar_visitantes;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * Opens `AgregarVisitante` with `onlyVisit` set and request code 0; the new or edited visitor
     * comes back through `onActivityResult`.
     */
    public void OnClickFAB()
    {
        Intent i  = new Intent(getContext(), AgregarVisitante.class);
        i.putExtra("onlyVisit", true);
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only `RESULT_OK` is handled; any other result leaves both lists as they were.
        if(resultCode == Activity.RESULT_OK)
        {
            // The returned visitor arrives as a JSON string in the `Visitante` extra and is
            // rebuilt with the shared Gson instance.
            Visitante vReturn = Utils.gson.fromJson(data.getStringExtra("Visitante"), Visitante.class);
            List<Visitante> guardados = xutil.getListaVisitantes();
            // `contains` goes through `Visitante.equals`, which decides whether this counts as an
            // edit of a shown row or as a new visitor.
            if(_visitantes.contains(vReturn))
            {
                // For an edit, every shown visitor whose `cd_visitante` matches a stored one is
                // refreshed from storage with `clone`, and the unfiltered list is rebuilt from the
                // displayed one after each match.
                for(Visitante guardado : guardados)
                {
                    for(Visitante mostrado : _visitantes)
                    {
                        if(guardado.getCd_visitante() == mostrado.getCd_visitante())
                        {
                            mostrado.clone(guardado);
                            this._visitantesori = new ArrayList<>();
                            this._visitantesori.addAll(_visitantes);
                        }
                    }
                }
            }
            else
            {
                // A new visitor is appended to both lists so it is both shown and searchable.
                _visitantes.add(vReturn);
                _visitantesori.add(vReturn);
            }

            // `Collections.sort` uses `Visitante`'s natural ordering. `setmAdapter` then reloads
            // both lists from storage and reapplies the search text.
            Collections.sort(_visitantes);
            Collections.sort(_visitantesori);
            setmAdapter(v);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs each time the fragment becomes visible, so the list reflects storage changes made
        // while it was stopped.
        setmAdapter(getView());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Acts only on `ACTION_UP`, so one tap triggers one action. Returning false leaves the
        // event unconsumed, so the view's own touch handling still runs.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            switch(v.getId())
            {
                case R.id.img_btn_nuevo_contacto:
                    OnClickFAB();
                    break;
                // Casts the context to `InicioActivity`, so the fragment must be hosted by that
                // activity.
                case R.id.img_btn_back_calendario:
                    ((InicioActivity)getContext()).onBackPressed();
                    break;
                case R.id.img_btn_cerrar_visitantes:
                    getActivity().onBackPressed();
                    break;
            }
        }

        return false;
    }

    /**
     * `InicioActivity.filter` matches the raw text against the unfiltered list, and the result of
     * `EffectManager.animateTo` becomes the displayed list. The list then scrolls back to the top
     * so the first match is visible.
     */
    protected void search(Editable text) {
        ArrayList filtered = ((InicioActivity)getContext()).filter((ArrayList) _visitantesori, text.toString());
        _visitantes = EffectManager.animateTo(filtered, (ArrayList) _visitantes);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Filtering runs after every edit of the search text. Text restored with the view comes before
     * onStart builds the adapter, which then applies it.
     */
    protected TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            if (mAdapter != null) search(editable);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // `setElements` has to run before `setHandlerElements`, which attaches listeners to the
        // views it found.
        v =  inflater.inflate(R.layout.activity_mas_visitantes, container, false);
        setElements(v);
        setHandlerElements();
        setUpItemTouchHelper();
        return v;
    }


    /**
     * Reloads both lists from storage through separate calls. It then builds a new layout manager
     * and adapter each time, wires the remove listener and the `SwipeableUtils` touch helper, and
     * finally reapplies the current search text so a filter survives the rebuild.
     */
    private void setmAdapter(View v)
    {
        _visitantes = xutil.getListaVisitantes();
        _visitantesori = xutil.getListaVisitantes();

                mRecyclerView =  v.findViewById(R.id.rvVisitantes);
                mLayoutManager =   new LinearLayoutManager(getContext());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new ListaVisitantesAdapter_new(_visitantes, R.layout.item_visitantes);
                mRecyclerView.setAdapter(mAdapter);

                // Swipe removal goes to `eliminarVisitante`, which only asks for confirmation.
                mAdapter.setOnRemove(eliminarVisitante);

                mRecyclerView.setHasFixedSize(true);

                SwipeableUtils swipeableUtils = new SwipeableUtils();
                swipeableUtils.setUpItemTouchHelper(getContext(),mRecyclerView);


        // The search text is null only before `setElements` has run; otherwise any text already
        // typed is filtered again against the fresh lists.
        if ( this.TxtSearchVisitantes != null)
        {
                    this.search(TxtSearchVisitantes.getText());
        }
        }

    private void setElements(View view)
    {
        this.TxtSearchVisitantes = view.findViewById(R.id.et_buscar_visitantes);
        // xutil must exist before setmAdapter and onActivityResult use it.
        xutil = new Utils(getContext());
        _visitantes = xutil.getListaVisitantes();
        _visitantesori = xutil.getListaVisitantes();
        img_btn_nuevo_contacto = view.findViewById(R.id.img_btn_nuevo_contacto);
        img_btn_back_calendario = view.findViewById(R.id.img_btn_back_calendario);
        img_btn_cerrar_visitantes = view.findViewById(R.id.img_btn_cerrar_visitantes);
        // Raises the close button above its siblings so overlapping views can't hide it or take
        // its touches.
        img_btn_cerrar_visitantes.bringToFront();
    }

    private void setHandlerElements()
    {
        this.TxtSearchVisitantes.addTextChangedListener(tw);
        img_btn_nuevo_contacto.setOnTouchListener(this);
        img_btn_back_calendario.setOnTouchListener(this);
        img_btn_cerrar_visitantes.setOnTouchListener(this);
    }

    /**
     * The listener only opens the dialog and returns false. The row is removed later by
     * `removeItem` in `removeVisitante`, after the server confirms.
     */
    private AdapterSwipeable.OnRemoveListener<Visitante> eliminarVisitante = new AdapterSwipeable.OnRemoveListener<Visitante>()
    {
        @Override
        public boolean onRemove(Visitante item)
        {
            createDialog(item);
            return false;
        }
    };

    private void setUpItemTouchHelper()
    {

        // Drag flags are 0 and the only swipe direction is left, so rows can't be reordered and
        // can be swiped only right-to-left.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)


        {
            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // Built lazily on the first draw: a red background, the delete icon tinted white, and
            // the icon margin read from dimension resources.
            private void init() {
                background = new ColorDrawable(Color.parseColor("#E53935"));
                xMark = ContextCompat.getDrawable(getContext(), R.drawable.delete);
                xMark.setTint(Color.WHITE);
                xMarkMargin = (int) getContext().getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;

            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {

                int position = viewHolder.getAdapterPosition();
                VisitAdapters adapter = (VisitAdapters) recyclerView.getAdapter();
                // When undo is on, a row already pending removal reports no swipe directions, so
                // it can't be swiped a second time.
                if (adapter.isUndoOn() && adapter.isPendingRemoval(position))
                {
                    return 0;
                }
                return super.getSwipeDirs (recyclerView, viewHolder);

            }


            @Override
            public void onSwiped (RecyclerView.ViewHolder viewHolder,int swipeDir)
            {
                int swipedPosition = viewHolder.getAdapterPosition();
                VisitAdapters adapter = (VisitAdapters)mRecyclerView.getAdapter();
                boolean undoOn = adapter.isUndoOn();
                // With undo on, the row is only marked pending; otherwise the adapter removes it
                // at once.
                if (undoOn)
                {
                    adapter.pendingRemoval(swipedPosition);
                }
                else
                    {
                    adapter.remove(swipedPosition);
                    }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int position = viewHolder.getAdapterPosition();
                // A holder without an adapter position, for example one being removed, gets no
                // background or icon drawn.
                if(position == RecyclerView.NO_POSITION)
                    return;

                if (!initiated)
                {
                    init();
                }

                // draw red background
               background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // draw x mark
                int intrinsicWidth = xMark.getIntrinsicWidth();
                // The icon is a square of its intrinsic width, right-aligned with the margin and
                // centred vertically. For example, with item height 200 and width 48, the top is
                // item top + 76.
                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicWidth)/2;
                int xMarkBottom = xMarkTop + intrinsicWidth;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // The superclass draws the translated item after the background and icon, so the
                // row slides over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }



    /**
     * The dialog can't be cancelled by back or an outside tap. Yes starts the server delete; No
     * closes the dialog and leaves the visitor in place.
     */
    public void createDialog(final  Visitante item)
    {
        String title = getString(R.string.dialog_titulo_eliminar_visitante);

        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(getString(R.string.dialog_detalle))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        removeVisitante(item)  ;
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();
    }

    private void removeVisitante(final Visitante item) {
        List<Visitante> listaVisitantes = xutil.getListaVisitantes();
        // Looks up the stored visitor by `cd_visitante`; if it is not found, no request is sent
        // and nothing is shown to the user.
        Visitante visitante = listaVisitantes.stream().filter(p -> p.getCd_visitante() == item.getCd_visitante()).findFirst().orElse(null);
        if (visitante != null) {
            // Storage and the adapter row are updated only on a successful response.
            // The endpoint takes a list, here with a single visitor.
            List<Visitante> visitantesPostBody = new ArrayList<>();
            visitantesPostBody.add(visitante);
            // The stored IMIX account and login data supply `id_pr`, `cd_cliente` and
            // `cuenta_imix` for the call.
            CuentaImix cuenta = xutil.getSelectedCuentaImix();
            DataLogin dl = xutil.getDatosLogin();
            ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
                    api.eliminarVisitante(visitantesPostBody, dl.getId_pr(), dl.getCd_cliente(), cuenta.getCuenta_imix()).enqueue(new Callback<ContenedorResponse>()
                    {
                        @Override
                        public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response)
                        {
                            // A delete counts as successful only with HTTP 200 and an error code
                            // of 0 in the body.
                            if (response.code() == HttpURLConnection.HTTP_OK)
                            {
                                if (response.body().getError().getCd_error() == 0)
                                {
                                    // Read again: another delete may have changed storage meanwhile.
                                    List<Visitante> guardados = xutil.getListaVisitantes();
                                    guardados.removeIf(p -> p.getCd_visitante() == item.getCd_visitante());
                                    xutil.setListaVisitantes(guardados);
                                    mAdapter.removeItem(item);
                                }
                                else
                                    {
                                    if (!isAdded()) return; // the user already left this screen
                                    // `postSticky` keeps the toast event so a subscriber that
                                    // registers later still receives it.
                                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
                                    Log.e("error", response.body().getError().getDs_error());
                                    }
                            }
                            else
                                {
                                if (!isAdded()) return;
                                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
                                }
                        }

                        @Override
                        public void onFailure(Call<ContenedorResponse> call, Throwable t)
                        {
                            // Network or parsing failures show the same server-error toast as a
                            // rejected request.
                            if (!isAdded()) return;
                            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
                        }
                    });
        }
    }
}
