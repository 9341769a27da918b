/*
 * Swaps the list for a placeholder view whenever the adapter is missing or has no items. An
 * observer registered on the current adapter re-checks the count on full changes, inserts and
 * removes. setAdapter moves that observer from the old adapter to the new one, and both setAdapter
 * and setEmptyView run the check at once.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView que muestra la vista vacia (setEmptyView) en su lugar mientras el adaptador no
 * tiene elementos. Sigue los cambios del adaptador.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    /**
     * Item range changes and moves are not overridden, since they do not alter the item count.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            actualizarVistaVacia();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            actualizarVistaVacia();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            actualizarVistaVacia();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering from the previous adapter stops it from toggling this view's visibility
        // after it has been replaced.
        Adapter anterior = getAdapter();
        if (anterior != null) {
            anterior.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        actualizarVistaVacia();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        actualizarVistaVacia();
    }

    private void actualizarVistaVacia() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty, so the placeholder stays visible until an adapter with
        // items is set.
        boolean vacio = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(vacio ? View.VISIBLE : View.GONE);
        // GONE rather than INVISIBLE frees the list's layout space for the placeholder.
        setVisibility(vacio ? View.GONE : View.VISIBLE);
    }
}
