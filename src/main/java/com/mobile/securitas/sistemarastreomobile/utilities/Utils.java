/*
 * Stores the app's models and flags as JSON strings in two preference files obtained from
 * SecureSharedPref. "Listas" holds collections and "Datos" holds single records and flags. Every
 * setter writes through an editor kept for the life of the instance and calls apply(). The list
 * mutators all read the stored JSON, deserialize it, change it, usually re-sort it, and write it
 * back under the same key, so each getter and setter pair shares one JSON shape. Static and
 * instance helpers cover HTTPS requests, date and duration formatting, job scheduling and a
 * running-service check.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Usuario;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;
import com.mobile.securitas.sistemarastreomobile.services.JobServiceSync;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class Utils {

    /**
     * One Gson shared by every getter and setter, so stored dates use this pattern. Complex map
     * key serialization writes maps with non-primitive keys as arrays of key/value pairs instead
     * of calling toString() on the keys.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss")
            .enableComplexMapKeySerialization().create();
    /**
     * Collections: Eventos, Usuarios, Visitantes, Notificaciones, cuentaImixList,
     * RequestVisitantesPendientes and the cantNotificaciones counter.
     */
    SharedPreferences Listas;
    /**
     * Single records and flags: PreRegistro, Cliente, DatosLogueo, UUID, selectedCuentaImix and
     * FirstTimeDireccion.
     */
    public SharedPreferences Datos;
    SharedPreferences.Editor editorListas;
    public SharedPreferences.Editor editorDatos;
    /**
     * Set only by the AppCompatActivity constructor. PrenderGPS sends its broadcast through it.
     */
    AppCompatActivity activity;
    /**
     * Each field is zero-padded to at least two digits. Hours are not wrapped, so they can take
     * more digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * SecureSharedPref receives the application context rather than the activity itself.
     */
    public Utils(AppCompatActivity activity) {
        this.activity = activity;

        SecureSharedPref secureSharedPref = new SecureSharedPref(activity.getApplicationContext());

        Listas = secureSharedPref.getSharedPref("Listas");
        editorListas = Listas.edit();
        Datos = secureSharedPref.getSharedPref("Datos");
        editorDatos = Datos.edit();
    }

    public Utils(Context context) {
        SecureSharedPref secureSharedPref = new SecureSharedPref(context);

        Listas = secureSharedPref.getSharedPref("Listas");
        editorListas = Listas.edit();
        Datos = secureSharedPref.getSharedPref("Datos");
        editorDatos = Datos.edit();
    }

    /**
     * DatePicker months are zero-based, hence the +1 before padding. Day 5 with month index 2
     * gives "05/03/" followed by the unpadded year.
     */
    public String getFecha(DatePicker datep) {
        return (datep.getDayOfMonth() < 10 ? "0" + datep.getDayOfMonth() : "" + datep.getDayOfMonth()) + "/" +
                (datep.getMonth() + 1 < 10 ? "0" + (datep.getMonth() + 1) : "" + (datep.getMonth() + 1)) + "/" +
                datep.getYear();
    }

    /**
     * With the default "", Gson returns null, so a missing pre-registration comes back as null.
     */
    public PreRegistro getPreRegistro() {
        String json = Datos.getString("PreRegistro", "");
        Type type = new TypeToken<PreRegistro>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public String getPreRegistroString() {
        return Datos.getString("PreRegistro", "");
    }

    public void setPreRegistro(PreRegistro preRegistro) {
        editorDatos.putString("PreRegistro", gson.toJson(preRegistro));
        editorDatos.apply();
    }

    public void setCliente(UsuarioMonitoreo cliente) {
        editorDatos.putString("Cliente", gson.toJson(cliente));
        editorDatos.apply();
    }

    /**
     * The default "{}" yields an object whose fields keep their defaults, so this does not return
     * null when nothing is stored.
     */
    public UsuarioMonitoreo getCliente() {
        String json = Datos.getString("Cliente", "{}");
        Type type = new TypeToken<UsuarioMonitoreo>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The default "" makes Gson return null, not an empty list, until setListaEventos has run. The
     * same holds for the Usuarios and Visitantes getters.
     */
    public List<Evento> getListaEventos() {
        String json = Listas.getString("Eventos", "");
        Type type = new TypeToken<ArrayList<Evento>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public List<Usuario> getListaUsuarios() {
        String json = Listas.getString("Usuarios", "");
        Type type = new TypeToken<ArrayList<Usuario>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public List<Visitante> getListaVisitantes() {
        String json = Listas.getString("Visitantes", "");
        Type type = new TypeToken<ArrayList<Visitante>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Deserializes whatever string setDatosLogin stored. After Desloguear the value is "", which
     * Gson turns into null.
     */
    public DataLogin getDatosLogin() {
        String json = Datos.getString("DatosLogueo", "");
        Type type = new TypeToken<DataLogin>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The string is stored verbatim, so the caller must pass JSON already in DataLogin form.
     */
    public void setDatosLogin(String datosLogueo) {
        editorDatos.putString("DatosLogueo", datosLogueo);
        editorDatos.apply();
    }

    public String getUuid() {
        return Datos.getString("UUID", "");
    }

    public void setUuid(String uuid) {
        editorDatos.putString("UUID", uuid);
        editorDatos.apply();
    }

    /**
     * An Editor applies clear() before any puts in the same commit, whatever the call order. As a
     * result, Datos ends up holding only DatosLogueo = "", and every other key, including UUID, is
     * removed. Listas is emptied completely.
     */
    public void Desloguear() {
        editorDatos.putString("DatosLogueo", "");
        editorDatos.clear();
        editorDatos.apply();
        editorListas.clear();
        editorListas.apply();
    }

    public void setRequestVisitantesPendientes(List<VisitantesResp> requestVisitantesPendientes) {
        editorListas.putString("RequestVisitantesPendientes", gson.toJson(requestVisitantesPendientes));
        editorListas.apply();
    }

    /**
     * The default "[]" makes this return an empty list, never null.
     */
    public List<VisitantesResp> getRequestVisitantesPendientes() {
        String json = Listas.getString("RequestVisitantesPendientes", "[]");
        Type type = new TypeToken<ArrayList<VisitantesResp>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void setListaEventos(List<Evento> lista) {
        editorListas.putString("Eventos", gson.toJson(lista));
        editorListas.apply();
    }

    public void setListaVisitantes(List<Visitante> lista) {
        editorListas.putString("Visitantes", gson.toJson(lista));
        editorListas.apply();
    }

    public void setListaUsuarios(List<Usuario> lista) {
        editorListas.putString("Usuarios", gson.toJson(lista));
        editorListas.apply();
    }

    public void setListaCuentaImix(List<CuentaImix> lista) {
        editorListas.putString("cuentaImixList", gson.toJson(lista));
        editorListas.apply();
    }

    /**
     * The default "[]" makes this return an empty list when nothing is stored.
     */
    public List<CuentaImix> getListaCuentaImix() {
        String json = Listas.getString("cuentaImixList", "[]");
        Type type = new TypeToken<ArrayList<CuentaImix>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * A null default passed to Gson gives null, so this returns null until an account has been
     * selected.
     */
    public CuentaImix getSelectedCuentaImix(){
        String json = Datos.getString("selectedCuentaImix", null);
        return gson.fromJson(json, CuentaImix.class);
    }

    public void setSelectedCuentaImix(CuentaImix cuentaImix){
        editorDatos.putString("selectedCuentaImix", gson.toJson(cuentaImix));
        editorDatos.apply();
    }

    public Boolean getFirstTimeDireccion() {
        return Datos.getBoolean("FirstTimeDireccion", false);
    }

    public void setFirstTimeDireccion(Boolean first) {
        editorDatos.putBoolean("FirstTimeDireccion", first);
        editorDatos.apply();
    }

    /**
     * Keeps the list newest-first and bounded. A list of 101 entries loses its last one and then
     * gains the new head, so it stays at 101. A list of up to 100 simply grows by one.
     */
    public void addNotificacionList(Notificacion notificacion) {
        String json = Listas.getString("Notificaciones", "[]");
        List<Notificacion> notificacionList = gson.fromJson(json, new TypeToken<ArrayList<Notificacion>>() {
        }.getType());
        if (notificacionList.size() > 100) {
            notificacionList.remove(notificacionList.size() - 1);
        }

        notificacionList.add(0, notificacion);

        editorListas.putString("Notificaciones", gson.toJson(notificacionList));
        editorListas.apply();
    }

    public void setNotificacionList(List<Notificacion> notificacionesList) {
        editorListas.putString("Notificaciones", gson.toJson(notificacionesList));
        editorListas.apply();
    }

    public List<Notificacion> getListaNotificaciones() {
        String json = Listas.getString("Notificaciones", "[]");
        Type type = new TypeToken<ArrayList<Notificacion>>() {
        }.getType();
        List<Notificacion> list = gson.fromJson(json, type);
        // Newest first. Entries with a null date go after every dated one.
        Collections.sort(list, (o1, o2) -> {
            if (o1.getFecha_notificacion() != null && o2.getFecha_notificacion() != null) {
                return o2.getFecha_notificacion().compareTo(o1.getFecha_notificacion());
            }
            // When both dates are null the comparator returns 0, and because Collections.sort is
            // stable those entries keep their stored order.
            return Boolean.compare(o1.getFecha_notificacion() == null, o2.getFecha_notificacion() == null);
        });
        return list;
    }

    /**
     * The counter is stored on its own and is not derived from the size of the Notificaciones
     * list.
     */
    public Integer getCantNotificaciones() {
        return Listas.getInt("cantNotificaciones", 0);
    }

    public void setCantNotificaciones(int cantidad) {
        editorListas.putInt("cantNotificaciones", cantidad);
        editorListas.apply();
    }

    /**
     * Collections.sort relies on Usuario's natural ordering, so the list is persisted sorted. The
     * returned list is that sorted copy. A list must already be stored, because the "" default
     * deserializes to null.
     */
    public List<Usuario> addUsuarioList(Usuario u) {
        String json = Listas.getString("Usuarios", "");
        List<Usuario> lista = gson.fromJson(json, new TypeToken<ArrayList<Usuario>>() {
        }.getType());
        lista.add(u);
        Collections.sort(lista);
        editorListas.putString("Usuarios", gson.toJson(lista));
        editorListas.apply();
        return lista;
    }

    public void addEventotoList(Evento e) {
        String json = Listas.getString("Eventos", "");
        List<Evento> lista = gson.fromJson(json, new TypeToken<ArrayList<Evento>>() {
        }.getType());
        lista.add(e);
        Collections.sort(lista);
        editorListas.putString("Eventos", gson.toJson(lista));
        editorListas.apply();

    }

    /**
     * indice is a position in the stored, already sorted list. After replacement the list is
     * re-sorted, so the new event may end up elsewhere. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void setEventotoList(Evento e, int indice) {
        String json = Listas.getString("Eventos", "");
        List<Evento> lista = gson.fromJson(json, new TypeToken<ArrayList<Evento>>() {
        }.getType());
        lista.set(indice, e);
        Collections.sort(lista);
        editorListas.putString("Eventos", gson.toJson(lista));
        editorListas.apply();

    }

    /**
     * Returns the next free code as the largest existing code plus one: tipo 1 scans visitors,
     * tipo 2 scans events, and any other value gives 1. Visitor codes 3 and 7 give 8. An empty
     * list gives 1.
     */
    public int getLastCd(int tipo) {
        int max = 0;
        switch (tipo) {
            case 1:
                for (Visitante visitante : getListaVisitantes()) {
                    if (visitante.getCd_visitante() > max) {
                        max = visitante.getCd_visitante();
                    }
                }
                break;
            case 2:
                for (Evento evento : getListaEventos()) {
                    if (evento.get_cd_evento() > max) {
                        max = evento.get_cd_evento();
                    }
                }
                break;
            default:
                break;
        }

        return max + 1;
    }

    /**
     * Same replace, re-sort and persist sequence as setEventotoList, so the position refers to the
     * sorted stored order.
     */
    public void setVisitanteList(Visitante v, int posicion) {
        String json = Listas.getString("Visitantes", "");
        List<Visitante> lista = gson.fromJson(json, new TypeToken<ArrayList<Visitante>>() {
        }.getType());
        lista.set(posicion, v);
        Collections.sort(lista);
        editorListas.putString("Visitantes", gson.toJson(lista));
        editorListas.apply();
    }

    public void setUsuarioList(Usuario u, int posicion) {
        String json = Listas.getString("Usuarios", "");
        List<Usuario> lista = gson.fromJson(json, new TypeToken<ArrayList<Usuario>>() {
        }.getType());
        lista.set(posicion, u);
        Collections.sort(lista);
        editorListas.putString("Usuarios", gson.toJson(lista));
        editorListas.apply();
    }

    public void addVisitanteList(Visitante v) {
        String json = Listas.getString("Visitantes", "");
        List<Visitante> lista = gson.fromJson(json, new TypeToken<ArrayList<Visitante>>() {
        }.getType());
        lista.add(v);
        Collections.sort(lista);
        editorListas.putString("Visitantes", gson.toJson(lista));
        editorListas.apply();

    }

    /**
     * Broadcasts the GPS_ENABLED_CHANGE action with the extra enabled=false through the activity.
     * Any effect depends entirely on which receivers accept that broadcast.
     */
    public void PrenderGPS() {
        Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
        intent.putExtra("enabled", false);
        activity.sendBroadcast(intent);
    }

    /**
     * readLine() strips line terminators, so a multi-line body comes back joined with no newlines.
     * The reader uses the platform default charset, and the stream is closed only when reading
     * completes without an exception.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Each call installs a new process-wide CookieManager with an empty store that accepts all
     * cookies, replacing the previous default. Cookies from earlier calls are therefore not
     * carried over. The URL must be https, or the cast fails.
     */
    public String ConnectToServer(String url, String data, String method, ContentType format) throws Exception {
        PrintWriter out = null;
        CookieManager cm = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cm);

        try {
            URL endpoint = new URL(url);
            HttpsURLConnection con = (HttpsURLConnection) endpoint.openConnection();

            con.setDoOutput(true);
            //add reuqest header
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.0.5) Gecko/2008120122 Firefox/3.0.5");
            // The length counts UTF-8 bytes rather than characters, so "ñ" adds 2. This matches
            // the bytes the UTF-8 writer sends below.
            con.setRequestProperty("Content-Length", String.valueOf(data.getBytes(StandardCharsets.UTF_8).length));
            con.setRequestProperty("Content-Type", format.getValue());
            con.setRequestProperty("Accept", "*/*");

            con.setRequestMethod(method);

            //No se siguen redirecciones
            con.setInstanceFollowRedirects(false);
            //Seteo conTimeOut
            con.setConnectTimeout(5000);

            out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8), true);
            out.print(data);
            out.flush();
            out.close();

            // The body is read before the status is checked. For status 400 and above,
            // getInputStream throws, so those responses go straight to the catch.
            String retSrc = convertInputStreamToString(con.getInputStream());

            int responseCode = con.getResponseCode();

            try {
                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").setPrettyPrinting();
            Gson gson = gsonBuilder.create();

            // Any status other than 200 is rejected, including 201, 204 and 3xx, because redirects
            // are not followed.
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                throw new Exception("Error conexión. Response code:" + responseCode + " Url:" + url + " data:" + data);
            }

            return retSrc;

        } catch (Exception ex) {
            // Every failure, including the status error above, is rewrapped, so the original
            // exception is this one's cause.
            throw new Exception(ex);
        } finally {
            // On success the writer is already closed and closing it again has no effect. This
            // path covers failures that happen before the close.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The value is sent verbatim as the Content-Type request header.
     */
    public enum ContentType {
        TEXT("text/html; charset=utf-8"), JSON("application/json; charset=utf-8");

        private String value;

        ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 3725 s gives hours 1, minutes 62 − 60 = 2 and seconds 3725 − 3720 = 5, so "01:02:05". 90000
     * s gives "25:00:00".
     */
    public String formatTimeSecond(long time) {
        return String.format(FORMAT,
                TimeUnit.SECONDS.toHours(time),
                TimeUnit.SECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(time)),
                time - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(time)));
    }

    /**
     * Same layout as formatTimeSecond, starting from milliseconds. 3725999 ms gives "01:02:05",
     * because leftover milliseconds are truncated.
     */
    public String formatTimeMiliseconds(long time) {
        return String.format(FORMAT,
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    /**
     * Compares fully qualified class names. From Android 8.0 on, getRunningServices reports only
     * the caller's own services.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numbers 1 to 7 choose a pattern and anything else uses dd/MM/yyyy HH:mm:ss. The Spanish
     * locale makes formats 3 and 6 print Spanish day and month names. A null date throws inside
     * format, which triggers the fallback.
     */
    public static String getDateString(Date dt, int nroFormato) {
        String formato = "dd/MM/yyyy HH:mm:ss";
        switch (nroFormato) {
            case 1:
                formato = "dd/MM/yyyy";
                break;
            case 2:
                formato = "yyyy/MM/dd";
                break;
            case 3:
                formato = "EEE, MMM d HH:mm";
                break;
            case 4:
                formato = "yyyy-MM-dd HH:mm:ss";
                break;
            case 5:
                formato = "yyyy-MM-dd";
                break;
            case 6:
                formato = "EEEE dd 'de' MMMM 'del' yyyy";
                break;
            case 7:
                formato = "ddMMyyyy";
                break;
            default:
                break;
        }

        SimpleDateFormat formatofecha = new SimpleDateFormat(formato, new Locale("es"));

        String fechaHora = null;

        try {
            fechaHora = formatofecha.format(dt);
        } catch (Exception e) {
            // Si falla, uso la fecha actual
            fechaHora = formatofecha.format(Calendar.getInstance().getTime());
        }
        return fechaHora;
    }

    /**
     * 0, 5 and unmatched numbers outside 1 to 4 use the two day-first and dash patterns shown.
     * Formats 3 and 4 both parse ISO-8601 text with milliseconds and a zone. The result is never
     * null: a failed parse retries with yyyy-MM-dd, and if that also fails it returns the current
     * time.
     */
    public static Date getDateString(String dt, int nroFormato) {
        String formato = "dd/MM/yyyy HH:mm:ss";
        switch (nroFormato) {
            case 0:
                formato = "dd/MM/yyyy HH:mm:ss";
                break;
            case 1:
                formato = "dd/MM/yyyy";
                break;
            case 2:
                formato = "yyyy/MM/dd";
                break;
            case 3:
            case 4:
                formato = "yyyy-MM-dd'T'HH:mm:ss.SSSX";
                break;
            case 5:
                formato = "dd/MM/yyyy HH:mm:ss";
                break;

            default:
                formato = "yyyy-MM-dd HH:mm:ss";
                break;
        }

        SimpleDateFormat formatofecha = new SimpleDateFormat(formato);

        try {
            return formatofecha.parse(dt);   // parse input
        } catch (Exception e) {
            // parse reads only the leading match. A dashed date with a time, passed with format 1,
            // fails the first pattern and is read here as midnight of that day.
            formatofecha = new SimpleDateFormat("yyyy-MM-dd");

            try {
                return formatofecha.parse(dt);
            } catch (Exception ee) {
                ee.printStackTrace();
                return new Date();
            }
        }
    }

    /**
     * One-shot job for JobServiceSync, not periodic. It becomes eligible after 300000 ms (5 min)
     * and must run by 900000 ms (15 min). The fixed id 0 means each call replaces any pending job
     * with that id.
     */
    public static void scheduleJob(Context context) {
        ComponentName componentName = new ComponentName(context, JobServiceSync.class);
        JobInfo info = new JobInfo.Builder(0, componentName)
                .setMinimumLatency(5 * 60 * 1000)
                .setOverrideDeadline(15 * 60 * 1000)
                .build();
        context.getSystemService(JobScheduler.class).schedule(info);
    }

    /**
     * The fraction becomes minutes and is truncated. 8.5 gives "08:30" and 8.75 gives "08:45".
     */
    public String floatToHora(float val) {
        // Dejo la hora lista para grabar:
        int horas = (int) val;
        int minutos = (int) ((val - horas) * 60);

        String hora = "" + (horas < 10 ? "0" + horas : horas) + ":";
        hora += "" + (minutos < 10 ? "0" + minutos : minutos);

        return hora;
    }

    /**
     * The inverse of floatToHora: "08:30" gives 8 + 30/60 = 8.5. Text without a colon returns
     * 99.0. Parts after the second are ignored, and non-numeric parts throw NumberFormatException.
     */
    public float horaToFloat(String hora) {

        int posicion = 0;
        String[] horaArray = {"99", "0"};
        if (hora.indexOf(":") >= 0) {
            horaArray = hora.split(":");
        }

        return Float.parseFloat(horaArray[posicion]) + Float.parseFloat(horaArray[posicion + 1]) / 60;
    }
}
