/*
 * Shows one notification full screen. It reads the title, date and HTML body from the intent
 * extras, puts the title and date in text views and renders the body in a WebView. The close
 * button only finishes the activity.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.securitas.sistemarastreomobile.R;

/**
 * Muestra una notificación completa: título ("CONTENT_TITLE"), fecha ("FECHA") y su contenido
 * HTML ("HTML_CONTENT"), como los envía NotificacionesAdapter.
 */
public class FullScreenWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_web_completa);

        String titulo = getIntent().getStringExtra("CONTENT_TITLE");
        String fecha = getIntent().getStringExtra("FECHA");
        String html = getIntent().getStringExtra("HTML_CONTENT");

        ((TextView) findViewById(R.id.txtTituloContenido)).setText(titulo);
        ((TextView) findViewById(R.id.txtFechaContenido)).setText(fecha);

        WebView webView = findViewById(R.id.webContenido);
        // A missing HTML extra becomes an empty page instead of passing null. With a null base
        // URL, relative links in the body have no base to resolve against.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);

        findViewById(R.id.btnCerrarContenido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
