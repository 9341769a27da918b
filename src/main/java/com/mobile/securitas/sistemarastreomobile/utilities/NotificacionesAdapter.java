/*
 * Shows notifications as swipeable list rows with a title, an HTML description rendered in a
 * WebView and a formatted date. onCreateViewHolder inflates the inner ViewHolder, and
 * onBindViewHolder fills it from the inherited items list at that position. Binding also wires
 * taps so that opening a row starts FullScreenWebViewActivity with its title, date and raw
 * description.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.v2.ui.activitys.FullScreenWebViewActivity;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.ViewHolderSwipeable;

import java.util.List;

public class NotificacionesAdapter extends AdapterSwipeable<Notificacion> {
    /**
     * Read by the inner ViewHolder for the system font scale and used to start the full-screen
     * activity.
     */
    Context context;

    public NotificacionesAdapter(List<Notificacion> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_notificaciones, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderSwipeable holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        ViewHolder notifHolder = (ViewHolder) holder;
        notifHolder.titulo.setText(items.get(position).getTitulo());
        notifHolder.configureWebView(items.get(position).getDescripcion());
        // The same date string, built with format option 1, is shown here and handed to the tap
        // handler, so the full-screen view shows the date the row shows.
        notifHolder.fecha.setText(
            Utils.getDateString(items.get(position).getFecha_notificacion(), 1));

        // Configurar tap en cualquier parte de la notificación
        notifHolder.configureTap(
            items.get(position).getTitulo(),
            items.get(position).getDescripcion(),
            Utils.getDateString(items.get(position).getFecha_notificacion(), 1));
    }

    public class ViewHolder extends ViewHolderSwipeable {
        public TextView titulo;
        public WebView descripcion;
        public TextView fecha;
        View clickOverlay;

        public ViewHolder(View v) {
            super(v);
            titulo = v.findViewById(R.id.txtTitulo);
            descripcion = v.findViewById(R.id.txtDescripcion);
            fecha = v.findViewById(R.id.txtFechaDesde);
            clickOverlay = v.findViewById(R.id.clickOverlay);
        }

        /**
         * Settings and page are rebuilt on every bind, so a recycled row never keeps the previous
         * notification's content.
         */
        private void configureWebView(String description) {
            WebSettings webSettings = descripcion.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Follows the system font size: a fontScale of 1.15 gives round(115.0) = 115 percent
            // text zoom.
            webSettings.setTextZoom(
                Math.round(context.getResources().getConfiguration().fontScale * 100));
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // The description goes into the body as-is; the viewport tag and max-width rules keep
            // text and images within the WebView width, and height auto keeps image proportions.
            String htmlContent = "<!DOCTYPE html>"
                + "<html>"
                + "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">"
                + "<style> body { font-size: 100%; line-height: 1.5; font-family: -apple-system, "
                +
                "BlinkMacSystemFont, Roboto, Helvetica, sans-serif; } * { max-width: 100%; } img { max-width: 100%; height: auto; border-radius: 4px; }</style>"
                + "</head>"
                + "<body>"
                + description
                + "</body>"
                + "</html>";

            descripcion.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        }

        /**
         * The parameters shadow the view fields of the same names, so here titulo, descripcion and
         * fecha are the strings of the bound item. The same intent is set on the swipeable
         * content, the overlay and the whole row, so a tap on any of them opens the full-screen
         * view with the raw description, not the wrapped HTML.
         */
        private void configureTap(String titulo, String descripcion, String fecha) {
            // Configurar tap en el contenido deslizable (área principal)
            swipeableContent.setOnClickListener(v -> {
                Intent intent = new Intent(context, FullScreenWebViewActivity.class);
                intent.putExtra("CONTENT_TITLE", titulo);
                intent.putExtra("FECHA", fecha);
                intent.putExtra("HTML_CONTENT", descripcion);
                context.startActivity(intent);
            });

            // Configurar tap en el overlay
            clickOverlay.setOnClickListener(v -> {
                Intent intent = new Intent(context, FullScreenWebViewActivity.class);
                intent.putExtra("CONTENT_TITLE", titulo);
                intent.putExtra("FECHA", fecha);
                intent.putExtra("HTML_CONTENT", descripcion);
                context.startActivity(intent);
            });

            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, FullScreenWebViewActivity.class);
                intent.putExtra("CONTENT_TITLE", titulo);
                intent.putExtra("FECHA", fecha);
                intent.putExtra("HTML_CONTENT", descripcion);
                context.startActivity(intent);
            });
        }
    }
}
