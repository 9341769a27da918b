// Stand-in for the company's monitoring server: a stub written for local runs and tests, not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Estado en memoria del servidor: se carga del archivo de datos y lo cambian las llamadas.
 * Los objetos guardan los mismos nombres de campo que los modelos de la app, y las fechas el
 * mismo texto ("dd/MM/yyyy HH:mm:ss", dias "dd/MM/yyyy", horas "HH:mm").
 */
final class Estado {

    static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");

    /** "hoy", "hoy+3", "hoy-1 18:00:00" en el archivo de datos: dias contados desde el arranque. */
    private static final Pattern HOY = Pattern.compile("hoy([+-]\\d+)?(?:\\s+(\\d{2}:\\d{2}(?::\\d{2})?))?");

    final JsonObject raiz;
    /** Correos y SMS que el servidor "envia" (registro, recuperacion, invitaciones). */
    final List<String> correos = new ArrayList<>();

    private Estado(JsonObject raiz) {
        this.raiz = raiz;
    }

    static Estado cargar(Path archivo) throws IOException {
        String texto = new String(Files.readAllBytes(archivo), StandardCharsets.UTF_8);
        JsonElement e = leer(texto);
        if (!e.isJsonObject()) {
            throw new IOException("El archivo de datos no es un objeto JSON: " + archivo);
        }
        return new Estado(expandirHoy(e).getAsJsonObject());
    }

    /** JSON leido sin rigor (acepta comillas simples); un cuerpo vacio da JsonNull. */
    static JsonElement leer(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonReader lector = new JsonReader(new StringReader(texto));
        lector.setLenient(true);
        return JsonParser.parseReader(lector);
    }

    private static JsonElement expandirHoy(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                c.setValue(expandirHoy(c.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, expandirHoy(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = HOY.matcher(e.getAsString().trim());
            if (m.matches()) {
                LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                if (m.group(2) == null) {
                    return new JsonPrimitive(d.format(FECHA));
                }
                String h = m.group(2).length() == 5 ? m.group(2) + ":00" : m.group(2);
                return new JsonPrimitive(d.format(FECHA) + " " + h);
            }
        }
        return e;
    }

    // ---- acceso a los datos ----

    JsonArray lista(String nombre) {
        return lista(raiz, nombre);
    }

    static JsonArray lista(JsonObject o, String nombre) {
        JsonElement e = o.get(nombre);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(nombre, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static JsonObject objeto(JsonObject o, String nombre) {
        JsonElement e = o == null ? null : o.get(nombre);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject comoObjeto(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray comoLista(JsonElement e) {
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        if (e != null && e.isJsonObject()) {
            a.add(e);
        }
        return a;
    }

    static String txt(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    static int num(JsonObject o, String campo) {
        return (int) dec(o, campo);
    }

    static double dec(JsonObject o, String campo) {
        String t = txt(o, campo);
        try {
            return t.isEmpty() ? 0 : Double.parseDouble(t);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String campo) {
        String t = txt(o, campo);
        return t.equalsIgnoreCase("true") || (!t.isEmpty() && !t.equals("0") && !t.equalsIgnoreCase("false") && dec(o, campo) != 0);
    }

    /** Parametro de la consulta, "" si falta. */
    static String txtDe(Map<String, String> q, String nombre) {
        String v = q.get(nombre);
        return v == null ? "" : v.trim();
    }

    static int entero(String texto) {
        try {
            return texto == null || texto.trim().isEmpty() ? 0 : (int) Double.parseDouble(texto.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Siguiente codigo libre de un campo numerico en una lista. */
    static int siguiente(JsonArray a, String campo) {
        int max = 0;
        for (JsonElement e : a) {
            max = Math.max(max, num(comoObjeto(e), campo));
        }
        return max + 1;
    }

    static JsonObject buscar(JsonArray a, String campo, String valor) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && txt(e.getAsJsonObject(), campo).equalsIgnoreCase(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject buscar(JsonArray a, String campo, int valor) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && num(e.getAsJsonObject(), campo) == valor) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- fechas ----

    static String ahora() {
        return LocalDateTime.now().format(FECHA_HORA);
    }

    /** Dia de un valor fecha: texto "dd/MM/yyyy[ HH:mm:ss]" u objeto {year, month, day}. */
    static LocalDate dia(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            return LocalDate.of(num(o, "year"), num(o, "month"), num(o, "day"));
        }
        String t = e.getAsString().trim();
        return t.length() < 10 ? null : LocalDate.parse(t.substring(0, 10), FECHA);
    }

    static LocalDate dia(String t) {
        return t == null || t.trim().length() < 10 ? null : dia(new JsonPrimitive(t));
    }

    static LocalDateTime momento(String t) {
        if (t == null || t.trim().isEmpty()) {
            return null;
        }
        t = t.trim();
        return t.length() <= 10 ? dia(t).atStartOfDay() : LocalDateTime.parse(t, FECHA_HORA);
    }

    /** Hora "HH:mm[:ss]" u objeto {hour, minute}. */
    static LocalTime hora(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            return LocalTime.of(num(o, "hour"), num(o, "minute"));
        }
        return LocalTime.parse(e.getAsString().trim());
    }

    // ---- cuentas de usuario ----

    JsonArray usuarios() {
        return lista("usuarios");
    }

    static JsonObject cliente(JsonObject cuenta) {
        return objeto(cuenta, "cliente");
    }

    static JsonObject preregis(JsonObject cuenta) {
        return objeto(cuenta, "preregis");
    }

    JsonObject porUsuario(String usuario) {
        if (usuario == null || usuario.trim().isEmpty()) {
            return null;
        }
        for (JsonElement e : usuarios()) {
            if (txt(cliente(e.getAsJsonObject()), "usuario").equalsIgnoreCase(usuario.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject porIdPr(int idPr) {
        if (idPr <= 0) {
            return null;
        }
        for (JsonElement e : usuarios()) {
            if (num(preregis(e.getAsJsonObject()), "id_pr") == idPr) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject porCdCliente(String cdCliente) {
        if (cdCliente == null || cdCliente.trim().isEmpty()) {
            return null;
        }
        for (JsonElement e : usuarios()) {
            if (txt(cliente(e.getAsJsonObject()), "cd_cliente").equalsIgnoreCase(cdCliente.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** La cuenta de quien llama: por usuario, si no por id_pr, si no por cd_cliente. */
    JsonObject cuenta(String usuario, int idPr, String cdCliente) {
        JsonObject c = porUsuario(usuario);
        if (c == null) {
            c = porIdPr(idPr);
        }
        if (c == null) {
            c = porCdCliente(cdCliente);
        }
        return c;
    }

    /**
     * La cuenta de quien llama segun los parametros de la consulta y, si no alcanzan (la app
     * manda a veces id_pr 0 y sin cd_cliente), segun los datos del primer elemento del cuerpo.
     */
    JsonObject cuenta(Map<String, String> q, JsonElement cuerpo) {
        JsonObject c = cuenta(q.get("usuario"), entero(q.get("id_pr")), q.get("cd_cliente"));
        if (c == null) {
            JsonArray a = comoLista(cuerpo);
            JsonObject o = a.size() > 0 ? comoObjeto(a.get(0)) : new JsonObject();
            if (objeto(o, "visitante") != null) {
                o = objeto(o, "visitante");
            }
            c = cuenta(txt(o, "usuario").isEmpty() ? txt(o, "id_usuario") : txt(o, "usuario"), num(o, "id_pr"), txt(o, "cd_cliente"));
        }
        return c;
    }

    /** Las cuentas imix (sitios) de una cuenta de usuario. */
    static boolean tieneSitio(JsonObject cuenta, String cuentaImix) {
        return buscar(lista(cuenta, "sitios"), "cuenta_imix", cuentaImix) != null;
    }

    /** Copia profunda de un objeto del estado. */
    static JsonObject copia(JsonObject o) {
        return o.deepCopy();
    }
}
