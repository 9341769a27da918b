package com.mobile.securitas.v2.ui.adapters.swipeable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adaptador cuyas filas se pueden deslizar para borrarlas (SwipeableUtils). Al deslizar se pregunta
 * al OnRemoveListener: si devuelve true la fila se quita de items, si devuelve false vuelve a su
 * lugar (el listener puede quitarla despues, por ejemplo tras un dialogo).
 */
public abstract class AdapterSwipeable<T> extends RecyclerView.Adapter<ViewHolderSwipeable> {

    public interface OnRemoveListener<T> {
        boolean onRemove(T item);
    }

    protected List<T> items;
    private OnRemoveListener<T> onRemove;

    public AdapterSwipeable(List<T> items) {
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnRemove(OnRemoveListener<T> onRemove) {
        this.onRemove = onRemove;
    }

    /**
     * Lo llama SwipeableUtils cuando se desliza la fila de la posicion dada.
     */
    void onSwiped(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        T item = items.get(position);
        if (onRemove != null && onRemove.onRemove(item)) {
            int actual = items.indexOf(item);
            if (actual >= 0) {
                items.remove(actual);
                notifyItemRemoved(actual);
            }
        } else {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSwipeable holder, int position) {
        // Una fila reciclada vuelve a mostrarse sin desplazamiento
        holder.swipeableContent.setTranslationX(0);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
