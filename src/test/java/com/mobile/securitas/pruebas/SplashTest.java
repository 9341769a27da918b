/*
 * With no saved login, the splash must start Loggin once its pending work has run.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.mobile.securitas.v2.ui.activitys.Loggin;
import com.mobile.securitas.v2.ui.activitys.SplashActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class SplashTest extends PruebaApp {

    @Test
    public void sinLoginGuardadoAbreElLogin() {
        Activity splash = abrir(SplashActivity.class, null);
        esperar(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        // Unlike peek, this call removes the intent from the started-activity queue.
        Intent it = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Loggin.class.getName(), it.getComponent().getClassName());
    }
}
