package com.mobile.securitas.sistemarastreomobile.manejo;

import android.os.Handler;
import android.os.Looper;

import com.mobile.securitas.sistemarastreomobile.utilities.Deserializador;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Cliente Retrofit del servidor de monitoreo (creado una sola vez).
 */
public class ApiClient {

    /** Propiedad del sistema que apunta la app a otro servidor, p. ej. "http://127.0.0.1:8123/". */
    public static final String PROPIEDAD_SERVIDOR = "securitas.server";

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl("https://app.rastreo.example/"))
                    // Texto plano (terminos) antes que JSON
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(Deserializador.gsonLocalDate))
                    // Respuestas en el hilo principal, como Retrofit hace en un dispositivo
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * Devuelve codeUrl tal cual, salvo que la propiedad "securitas.server" este definida: entonces
     * el esquema, host y puerto de codeUrl se cambian por los de la propiedad (se conserva la ruta).
     */
    public static String serverUrl(String codeUrl) {
        String servidor = System.getProperty(PROPIEDAD_SERVIDOR);
        if (servidor == null || servidor.trim().isEmpty() || codeUrl == null) {
            return codeUrl;
        }
        return origen(servidor.trim()) + codeUrl.substring(origen(codeUrl).length());
    }

    /** Esquema, host y puerto de una URL ("http://host:puerto"), sin ruta. */
    private static String origen(String url) {
        int inicio = url.indexOf("://");
        inicio = inicio < 0 ? 0 : inicio + 3;
        int fin = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, inicio);
            if (i >= 0 && i < fin) {
                fin = i;
            }
        }
        return url.substring(0, fin);
    }
}
