package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.Loggin;

import org.junit.Test;
import org.robolectric.Shadows;

public class LoginTest extends PruebaApp {

    static Activity ingresar(String usuario, String clave) {
        Loggin login = abrir(Loggin.class, null);
        Shadows.shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((EditText) login.findViewById(R.id.v2_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.v2_contraseña)).setText(clave);
        tocar(login.findViewById(R.id.v2_btnLoggin));
        return login;
    }

    @Test
    public void conClaveCorrectaLlegaAlInicio() {
        Activity login = ingresar("juan.perez", "Clave123");
        esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(InicioActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("juan.perez", new Utils(login).getDatosLogin().getUser());
    }

    @Test
    public void conClaveIncorrectaMuestraElError() {
        Activity login = ingresar("juan.perez", "otra");
        assertEquals("Usuario o contraseña incorrectos.", mensajeDialogo());
        assertNull(new Utils(login).getDatosLogin());
    }
}
