package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.Calendario;
import com.mobile.securitas.sistemarastreomobile.activities.Configurar;
import com.mobile.securitas.sistemarastreomobile.activities.Contactame;
import com.mobile.securitas.sistemarastreomobile.activities.EditarPreRegistro;
import com.mobile.securitas.sistemarastreomobile.activities.Loggin;
import com.mobile.securitas.sistemarastreomobile.activities.MainActivity;
import com.mobile.securitas.sistemarastreomobile.activities.MainBottomActivity;
import com.mobile.securitas.sistemarastreomobile.activities.ModificarClaveActivity;
import com.mobile.securitas.sistemarastreomobile.activities.RecuperarPass;
import com.mobile.securitas.sistemarastreomobile.activities.RegistroVisitante;
import com.mobile.securitas.sistemarastreomobile.activities.ServicioEspecial;
import com.mobile.securitas.sistemarastreomobile.activities.TimerActivity;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.services.EnCaminoService;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

/** Pantallas v1 (MainActivity y las que abre), con la sesión de juan.perez. */
public class V1PantallasTest extends PruebaApp {

    /** Inicia la sesión de juan.perez con el inicio de sesión de la app; devuelve la aplicación. */
    static Context sesion() {
        Activity login = LoginTest.ingresar("juan.perez", "Clave123");
        esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Shadows.shadowOf(login).getNextStartedActivity();
        return login.getApplicationContext();
    }

    /** Una lista del estado del servidor stub ("alertas", "solicitudes", "usuarios"...). */
    static JsonArray enServidor(String lista) {
        try {
            Field f = servidor.getClass().getDeclaredField("estado");
            f.setAccessible(true);
            Object estado = f.get(servidor);
            Field raiz = estado.getClass().getDeclaredField("raiz");
            raiz.setAccessible(true);
            synchronized (estado) {
                JsonElement e = ((JsonObject) raiz.get(estado)).get(lista);
                return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** La cuenta de juan.perez en el servidor (cliente, visitantes, eventos...). */
    static JsonObject juanEnServidor() {
        return enServidor("usuarios").get(0).getAsJsonObject();
    }

    /** Elige una opción del menú de opciones tal como la pantalla lo arma. */
    static void menu(Activity a, int id) {
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(m);
        assertNotNull("la pantalla no ofrece la opción", m.findItem(id));
        a.onOptionsItemSelected(m.findItem(id));
    }

    /** Toca el botón del diálogo visible. */
    static void botonDialogo(int boton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Toca en el calendario (stand-in) el día dado, pasando de mes si hace falta. */
    static void elegirDia(MaterialCalendarView cal, LocalDate dia) {
        ViewGroup cabecera = (ViewGroup) cal.getChildAt(0);
        if (dia.getMonthValue() != LocalDate.now().getMonthValue()) cabecera.getChildAt(2).performClick();
        for (int f = 2; f < cal.getChildCount(); f++) {
            ViewGroup fila = (ViewGroup) cal.getChildAt(f);
            for (int c = 0; c < fila.getChildCount(); c++) {
                TextView celda = (TextView) fila.getChildAt(c);
                if (celda.getVisibility() == View.VISIBLE && celda.getText().toString().equals("" + dia.getDayOfMonth())) {
                    celda.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("día no visible: " + dia);
    }

    @Test
    public void mainActivityEnviaLaAlertaDePanicoConfirmada() {
        Shadows.shadowOf((Application) sesion()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnPanico));
        assertEquals("¿Desea enviar una alerta de pánico a vigilcorp?", mensajeDialogo());
        botonDialogo(DialogInterface.BUTTON_POSITIVE);
        esperar(() -> enServidor("alertas").size() == 1);
        JsonObject alerta = enServidor("alertas").get(0).getAsJsonObject();
        assertEquals("1001", alerta.get("cd_cliente").getAsString());
        assertEquals("juan.perez", alerta.get("usuario").getAsString());
    }

    @Test
    public void servicioEspecialDesdeMainActivityGuardaLaSolicitudTecnica() {
        sesion();
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnContactame));
        ServicioEspecial se = (ServicioEspecial) siguiente(main);
        assertEquals("Enviar Técnico", se.getTitle().toString());
        assertTrue(textos(se.findViewById(android.R.id.content)).contains("Juan Pérez"));
        ((EditText) se.findViewById(R.id.editTextDescripcion)).setText("No suena la sirena");
        menu(se, R.id.action_enviar);
        assertEquals("Solicitud enviada con éxito", mensajeDialogo());
        esperar(() -> enServidor("solicitudes").size() == 1);
        JsonObject s = enServidor("solicitudes").get(0).getAsJsonObject();
        assertEquals(3, s.get("tipo_servicio").getAsInt());
        assertEquals("No suena la sirena", s.get("descripcion").getAsString());
        botonDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(se.isFinishing());
    }

    @Test
    public void contactameDesdeMainActivityGuardaLaConsulta() {
        sesion();
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnVideo));
        Contactame c = (Contactame) siguiente(main);
        ((EditText) c.findViewById(R.id.txtDescripcion)).setText("Quiero agregar una cámara");
        menu(c, R.id.action_enviar);
        esperar(() -> enServidor("solicitudes").size() == 1);
        JsonObject s = enServidor("solicitudes").get(0).getAsJsonObject();
        assertEquals(1, s.get("tipo_servicio").getAsInt());
        assertEquals("1001", s.get("cd_cliente").getAsString());
    }

    @Test
    public void registroVisitanteDesdeMainActivityMuestraElClienteYAbreLaAgenda() {
        sesion();
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnApertura));
        RegistroVisitante rv = (RegistroVisitante) siguiente(main);
        assertEquals("Juan Pérez", ((TextView) rv.findViewById(R.id.textNombreyApe)).getText().toString());
        assertEquals("12", ((TextView) rv.findViewById(R.id.textNumeroCasa)).getText().toString());
        tocar(rv.findViewById(R.id.btnAgenda));
        assertTrue(siguiente(rv) instanceof Calendario);
    }

    @Test
    public void sinPorteriaMainActivityAvisaEnLugarDeAbrirElRegistro() {
        Utils u = new Utils(sesion());
        UsuarioMonitoreo c = u.getCliente();
        c.setCuenta_imix("0");
        u.setCliente(c);
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnApertura));
        assertEquals("Por favor contáctenos para habilitar su servicio de Portería Remota.", mensajeDialogo());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void calendarioReenviaLaInvitacionDelEventoASusInvitados() {
        sesion();
        RegistroVisitante rv = abrir(RegistroVisitante.class, null);
        tocar(rv.findViewById(R.id.btnAgenda));
        Calendario cal = (Calendario) siguiente(rv);
        RecyclerView lista = cal.findViewById(R.id.recyclerEventos);
        assertEquals(View.VISIBLE, cal.findViewById(R.id.txtNada).getVisibility());
        elegirDia(cal.findViewById(R.id.calendarServicio), LocalDate.now().plusDays(5));
        esperar(() -> lista.getChildCount() == 1);
        assertEquals("[Cumpleaños de Sofía, evento]", textos(lista).subList(0, 2).toString());
        tocar(lista.getChildAt(0).findViewById(R.id.btn_invitacion));
        assertEquals("Invitación reenviada a 2 invitado(s).", mensajeDialogo());
        assertEquals(2, servidor.getCorreos().size());
        assertTrue(servidor.getCorreos().get(0).startsWith("SMS a 091 111 222 | Invitación reenviada a Ana Gómez al evento Cumpleaños de Sofía"));
    }

    @Test
    public void editarPreRegistroDesdeRegistroVisitanteGuardaLosDatos() {
        Context app = sesion();
        RegistroVisitante rv = abrir(RegistroVisitante.class, null);
        menu(rv, R.id.action_settings);
        EditarPreRegistro ep = (EditarPreRegistro) siguiente(rv);
        EditText email = ep.findViewById(R.id.editTextEmail);
        email.setText("juan@");
        ep.findViewById(R.id.btnGuardarPreRegistro).performClick();
        assertNotNull(email.getError());
        assertEquals("juan.perez@correo.example", new Utils(app).getCliente().getEmail());
        email.setText("juan.p@correo.example");
        ((EditText) ep.findViewById(R.id.editTextTelefono)).setText("099 555 000");
        ep.findViewById(R.id.btnGuardarPreRegistro).performClick();
        assertTrue(ep.isFinishing());
        assertEquals("099 555 000", new Utils(app).getCliente().getTelefono());
        esperar(() -> juanEnServidor().getAsJsonObject("cliente").get("telefono").getAsString().equals("099 555 000"));
        assertEquals("juan.p@correo.example", juanEnServidor().getAsJsonObject("cliente").get("email").getAsString());
    }

    @Test
    public void configurarMuestraLosDatosYCierraLaSesion() {
        Context app = sesion();
        Configurar conf = abrir(Configurar.class, null);
        assertEquals("1001", ((TextView) conf.findViewById(R.id.textCodSecuritas)).getText().toString());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.linearAdminUsu).getVisibility());
        tocar(conf.findViewById(R.id.btnLogout));
        Intent i = Shadows.shadowOf(conf).getNextStartedActivity();
        assertEquals(Loggin.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(new Utils(app).getDatosLogin());
    }

    @Test
    public void timerActivityDesdeInicioCuentaYAlTerminarEnviaElAviso() {
        Utils u = new Utils(sesion());
        u.editorDatos.putLong("tiempoActivo", 3).apply();
        MainBottomActivity mb = abrir(MainBottomActivity.class, null);
        mb.findViewById(R.id.btnEnCamino).performLongClick();
        TimerActivity t = (TimerActivity) siguiente(mb);
        assertEquals("00:00:03", ((TextView) t.findViewById(R.id.txtTiempoAviso)).getText().toString());
        Intent svc = Shadows.shadowOf(t).getNextStartedService();
        Robolectric.buildService(EnCaminoService.class, svc).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        esperar(() -> enServidor("alertas").size() == 1);
        assertEquals("4", enServidor("alertas").get(0).getAsJsonObject().getAsJsonObject("tipo_alerta").get("code").getAsString());
        assertTrue(t.isFinishing());
    }

    @Test
    public void elegirCambioClaveDesdeElLoginAbreRecuperarOCambiar() {
        Loggin login = abrir(Loggin.class, null);
        tocar(login.findViewById(R.id.btnRecuperarPass));
        Activity elegir = siguiente(login);
        elegir.findViewById(R.id.btnRecuperarClave).performClick();
        assertEquals(RecuperarPass.class.getName(), Shadows.shadowOf(elegir).getNextStartedActivity().getComponent().getClassName());
        elegir.findViewById(R.id.btnCambiarClave).performClick();
        assertEquals(ModificarClaveActivity.class.getName(), Shadows.shadowOf(elegir).getNextStartedActivity().getComponent().getClassName());
    }
}
