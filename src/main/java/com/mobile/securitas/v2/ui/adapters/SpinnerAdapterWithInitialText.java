/*
 * ArrayAdapter for a Spinner that shows a prompt, taken from the seleccione_opcion string, in
 * place of the first row it renders, and after that behaves like a plain ArrayAdapter.
 */
package com.mobile.securitas.v2.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.securitas.sistemarastreomobile.R;

import java.util.Collection;

public class SpinnerAdapterWithInitialText<T> extends ArrayAdapter<T> {
    /**
     * Tracked per adapter instance: only the first getView call, whatever its position, shows the
     * prompt.
     */
    private boolean initialTextWasShown = false;
    private String initialText = "";
    private Context context;
    private int resource;

    public SpinnerAdapterWithInitialText(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.initialText = context.getString(R.string.seleccione_opcion);
    }


    /**
     * Does nothing, so the items come only from the constructor array.
     */
    @Override
    public void addAll(Collection<? extends T> collection) {
    }

    public boolean selectionMade(Spinner spinner) {
        // Counts as a selection when the shown text differs from the prompt; the selected view
        // must be a TextView, just as getView casts the inflated resource to one.
        return !((TextView) spinner.getSelectedView()).getText().toString().equals(initialText);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (initialTextWasShown) {
            return super.getView(position, convertView, parent);
        } else {
            initialTextWasShown = true;

            View rowView = LayoutInflater.from(context).inflate(resource, parent, false);

            TextView tv = (TextView) rowView;
            tv.setText(initialText);

            return rowView;
        }
    }
}
