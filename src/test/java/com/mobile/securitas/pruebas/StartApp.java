/*
 * Runs the app from its splash to the screen after login. The user and password are read from
 * system properties, with defaults. For each screen reached, mostrar prints every text and saves a
 * PNG of the window. NATIVE graphics mode makes draw produce real pixels, and the qualifiers fix
 * the screen size and density of the captures. Each wait uses peekNextStartedActivity, so the
 * intent is still there for siguiente to open.
 */
package com.mobile.securitas.pruebas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.SplashActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (mvn -Pstart test): the app from its launcher, against the stub
 * server, logging in with a user of stubs/server/datos.json (-Dstart.usuario / -Dstart.clave).
 * Prints the texts of each screen it reaches and writes a screenshot of each to target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends PruebaApp {

    @Test
    public void arrancar() throws Exception {
        Activity splash = abrir(SplashActivity.class, null);
        mostrar(splash, "1-splash");
        esperar(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Activity login = siguiente(splash);
        // Granted before the login tap, so the permission check passes when login runs.
        Shadows.shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ((EditText) login.findViewById(R.id.v2_usuario)).setText(System.getProperty("start.usuario", "juan.perez"));
        ((EditText) login.findViewById(R.id.v2_contraseña)).setText(System.getProperty("start.clave", "Clave123"));
        mostrar(login, "2-login");
        tocar(login.findViewById(R.id.v2_btnLoggin));
        esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Activity inicio = siguiente(login);
        esperar(() -> true);
        // The file name takes the simple name of whatever activity login opened.
        mostrar(inicio, "3-" + inicio.getClass().getSimpleName());
    }

    private static void mostrar(Activity a, String nombre) throws Exception {
        View raiz = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getName() + " ==");
        for (String t : textos(raiz)) System.out.println("  " + t);
        // The bitmap matches the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(b));
        File f = new File("target/screenshots/" + nombre + ".png");
        // Creates target/screenshots if missing; an existing file of the same name is overwritten.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (captura: " + f.getPath() + ")");
    }
}
