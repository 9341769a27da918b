package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Avisa los toques sobre las filas de un RecyclerView. La vista que recibe onItemClick y
 * onItemLongPress es la vista con id mas interna de la fila bajo el dedo (o la fila misma), asi
 * quien escucha puede distinguir por getId() que parte de la fila se toco.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongPress(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (recyclerView == null || mListener == null) return;
                View fila = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = fila == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(fila);
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onItemLongPress(vistaTocada(fila, e), position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        recyclerView = view;
        View fila = view.findChildViewUnder(e.getX(), e.getY());
        if (fila != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(fila);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(vistaTocada(fila, e), position);
            }
        }
        // La fila sigue recibiendo el toque
        return false;
    }

    /**
     * Baja por la jerarquia de la fila hasta la vista visible mas interna que contiene el punto y
     * devuelve la ultima con id encontrada en el camino.
     */
    private View vistaTocada(View fila, MotionEvent e) {
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        View actual = fila;
        View conId = fila;
        boolean bajo = true;
        while (bajo && actual instanceof ViewGroup) {
            bajo = false;
            ViewGroup grupo = (ViewGroup) actual;
            for (int i = grupo.getChildCount() - 1; i >= 0; i--) {
                View hijo = grupo.getChildAt(i);
                if (hijo.getVisibility() == View.VISIBLE && contiene(hijo, x, y)) {
                    actual = hijo;
                    if (hijo.getId() != View.NO_ID) conId = hijo;
                    bajo = true;
                    break;
                }
            }
        }
        return conId;
    }

    private static boolean contiene(View v, int x, int y) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        Rect rect = new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
        return rect.contains(x, y);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
