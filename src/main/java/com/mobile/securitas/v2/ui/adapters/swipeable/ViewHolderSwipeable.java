package com.mobile.securitas.v2.ui.adapters.swipeable;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;

/**
 * Fila deslizable: swipeableContent es la vista de primer plano (id swipeableContent) que se mueve
 * al deslizar, dejando ver el fondo de la fila. Sin esa vista se mueve la fila entera.
 */
public class ViewHolderSwipeable extends RecyclerView.ViewHolder {

    public View swipeableContent;

    public ViewHolderSwipeable(@NonNull View itemView) {
        super(itemView);
        swipeableContent = itemView.findViewById(R.id.swipeableContent);
        if (swipeableContent == null) {
            swipeableContent = itemView;
        }
    }
}
