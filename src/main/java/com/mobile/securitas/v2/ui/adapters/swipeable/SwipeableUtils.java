/*
 * Lets the rows of a RecyclerView be swiped to the left to delete them, using an ItemTouchHelper.
 * The callback allows a swipe only when the adapter is an AdapterSwipeable and the row is a
 * ViewHolderSwipeable. While the row moves, each frame fills the uncovered strip with the delete
 * background. The default UI util then moves only the row's foreground view, which contenido
 * picks. When the swipe ends, the adapter that the RecyclerView holds at that moment receives the
 * row's position.
 */
package com.mobile.securitas.v2.ui.adapters.swipeable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;

/**
 * Conecta un RecyclerView con un AdapterSwipeable: deslizar una fila a la izquierda llama al
 * OnRemoveListener del adaptador que tenga el RecyclerView en ese momento. Mientras se desliza
 * solo se mueve swipeableContent, sobre un fondo rojo de borrado.
 */
public class SwipeableUtils {

    /**
     * Each call builds a new background, callback and helper, and attaches that helper to the
     * given list.
     */
    public void setUpItemTouchHelper(Context context, RecyclerView recyclerView) {
        // Made once per setup and reused on every frame; onChildDraw resets its bounds each time,
        // so nothing from a previous row is left behind.
        final ColorDrawable fondo = new ColorDrawable(ContextCompat.getColor(context, R.color.swipe_fondo_eliminar));

        // A drag mask of 0 turns off drag and drop, and LEFT is the only swipe direction these
        // rows get.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Drags are never enabled, so no move is ever accepted.
                return false;
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Returning 0 stops the swipe for this row, so lists with another adapter or
                // holder type are left untouched; otherwise the LEFT mask from the constructor
                // applies.
                if (!(rv.getAdapter() instanceof AdapterSwipeable) || !(viewHolder instanceof ViewHolderSwipeable)) {
                    return 0;
                }
                return super.getSwipeDirs(rv, viewHolder);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Reads the captured list's adapter when the swipe finishes, not when the helper
                // was set up, so a swapped adapter still gets the callback.
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter instanceof AdapterSwipeable) {
                    ((AdapterSwipeable<?>) adapter).onSwiped(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder != null) {
                    // The holder is null when the gesture goes idle; for a real selection, the
                    // foreground view gets the selection handling instead of the whole row.
                    getDefaultUIUtil().onSelected(contenido(viewHolder));
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Resets the translation of the same view that onChildDraw moved, so a recycled
                // row does not keep a leftover offset.
                getDefaultUIUtil().clearView(contenido(viewHolder));
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // dX is negative while moving left. With right edge 1080 and dX -200, the bounds
                // run from 880 to 1080, which is exactly the strip the content has left.
                if (dX < 0) {
                    fondo.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    fondo.draw(c);
                }
                // Translates only the foreground by dX, so itemView stays in place and the
                // background drawn above shows through.
                getDefaultUIUtil().onDraw(c, rv, contenido(viewHolder), dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView rv, RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
                getDefaultUIUtil().onDrawOver(c, rv, contenido(viewHolder), dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    /**
     * Picks the view the gesture moves; other holder types fall back to the whole row, just as
     * ViewHolderSwipeable itself does when the layout lacks the id.
     */
    private static View contenido(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ViewHolderSwipeable) {
            return ((ViewHolderSwipeable) viewHolder).swipeableContent;
        }
        return viewHolder.itemView;
    }
}
