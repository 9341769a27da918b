// Stand-in for the company's monitoring server: a stub written for local runs and tests, not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.Map;

import static stubserver.Estado.*;

/** Eventos, visitantes con sus fechas por sitio, e invitaciones. */
final class Agenda {

    private final Estado e;

    Agenda(Estado e) {
        this.e = e;
    }

    // ---- eventos ----

    /** Lista de Evento (la app manda todos los suyos): guarda o reemplaza cada uno por cd_evento. */
    Respuesta guardarEventos(JsonElement cuerpo, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, cuerpo);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        JsonArray recibidos = comoLista(cuerpo);
        for (JsonElement ev : recibidos) {
            JsonObject o = comoObjeto(ev);
            if (txt(o, "nombre_evento").isEmpty()) {
                return Respuesta.error(2, "El evento debe tener un nombre.");
            }
            if (dia(o.get("fecha")) == null) {
                return Respuesta.error(3, "El evento " + txt(o, "nombre_evento") + " no tiene fecha.");
            }
            if (!txt(o, "cuenta_imix").isEmpty() && !tieneSitio(cuenta, txt(o, "cuenta_imix"))) {
                return Respuesta.error(4, "La cuenta " + txt(o, "cuenta_imix") + " no pertenece al cliente.");
            }
        }
        JsonArray eventos = lista(cuenta, "eventos");
        for (JsonElement ev : recibidos) {
            JsonObject o = copia(comoObjeto(ev));
            if (num(o, "cd_evento") <= 0) {
                o.addProperty("cd_evento", siguiente(eventos, "cd_evento"));
            }
            o.addProperty("cd_cliente", txt(cliente(cuenta), "cd_cliente"));
            o.addProperty("id_pr", num(preregis(cuenta), "id_pr"));
            if (!o.has("cd_visitantes") || !o.get("cd_visitantes").isJsonArray()) {
                o.add("cd_visitantes", new JsonArray());
            }
            quitar(eventos, "cd_evento", num(o, "cd_evento"));
            eventos.add(o);
        }
        return Respuesta.ok(eventos.deepCopy());
    }

    /** Lista de Evento a borrar (por cd_evento). */
    Respuesta eliminarEventos(JsonElement cuerpo, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, cuerpo);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        int borrados = 0;
        for (JsonElement ev : comoLista(cuerpo)) {
            borrados += quitar(lista(cuenta, "eventos"), "cd_evento", num(comoObjeto(ev), "cd_evento"));
        }
        if (borrados == 0) {
            return Respuesta.error(2, "El evento no existe.");
        }
        return Respuesta.ok(lista(cuenta, "eventos").deepCopy());
    }

    // ---- visitantes ----

    /**
     * Lista de VisitantesResp {visitante, visitantesEventos}: guarda o reemplaza cada visitante
     * (por cd_visitante, con sus fechas por sitio), lo agrega a los eventos indicados y envia la
     * invitacion de cada fecha nueva.
     */
    Respuesta guardarVisitantes(JsonElement cuerpo, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, cuerpo);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        JsonArray recibidos = comoLista(cuerpo);
        for (JsonElement r : recibidos) {
            JsonObject v = objeto(comoObjeto(r), "visitante");
            if (v == null || (txt(v, "nombre").isEmpty() && txt(v, "apellido").isEmpty())) {
                return Respuesta.error(2, "Cada visitante debe tener nombre.");
            }
            JsonObject sf = objeto(v, "sitios_fechas");
            if (sf != null) {
                for (String ci : sf.keySet()) {
                    if (!tieneSitio(cuenta, ci)) {
                        return Respuesta.error(3, "La cuenta " + ci + " no pertenece al cliente.");
                    }
                }
            }
        }
        JsonArray visitantes = lista(cuenta, "visitantes");
        for (JsonElement r : recibidos) {
            JsonObject v = copia(objeto(comoObjeto(r), "visitante"));
            if (num(v, "cd_visitante") <= 0) {
                v.addProperty("cd_visitante", siguiente(visitantes, "cd_visitante"));
            }
            int cd = num(v, "cd_visitante");
            v.addProperty("cd_cliente", txt(cliente(cuenta), "cd_cliente"));
            v.addProperty("id_pr", num(preregis(cuenta), "id_pr"));
            JsonObject sf = objeto(v, "sitios_fechas");
            if (sf != null) {
                for (Map.Entry<String, JsonElement> sitio : sf.entrySet()) {
                    for (JsonElement f : comoLista(sitio.getValue())) {
                        JsonObject fecha = comoObjeto(f);
                        if (bool(fecha, "nuevo")) {
                            invitar(cuenta, v, sitio.getKey(), fecha);
                            fecha.addProperty("nuevo", false);
                        }
                    }
                }
            }
            quitar(visitantes, "cd_visitante", cd);
            visitantes.add(v);
            for (JsonElement ve : lista(comoObjeto(r), "visitantesEventos")) {
                JsonObject ev = buscar(lista(cuenta, "eventos"), "cd_evento", num(comoObjeto(ve), "cd_evento"));
                if (ev != null && !contiene(lista(ev, "cd_visitantes"), cd)) {
                    lista(ev, "cd_visitantes").add(cd);
                }
            }
        }
        return Respuesta.ok(visitantes.deepCopy());
    }

    private void invitar(JsonObject cuenta, JsonObject v, String cuentaImix, JsonObject fecha) {
        JsonObject sitio = buscar(lista(cuenta, "sitios"), "cuenta_imix", cuentaImix);
        LocalDate d = dia(fecha.get("fecha"));
        e.correos.add("SMS a " + (txt(v, "telefono").isEmpty() ? "(sin teléfono)" : txt(v, "telefono"))
                + " | Invitación de " + txt(cliente(cuenta), "nombre") + " " + txt(cliente(cuenta), "apellido")
                + " a " + txt(v, "nombre") + " " + txt(v, "apellido") + " para el " + (d == null ? "" : d.format(FECHA))
                + " en " + (sitio == null ? cuentaImix : txt(sitio, "nombre_imix")));
    }

    /** Lista de Visitante a borrar (por cd_visitante); tambien se quitan de los eventos. */
    Respuesta eliminarVisitantes(JsonElement cuerpo, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, cuerpo);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        int borrados = 0;
        for (JsonElement v : comoLista(cuerpo)) {
            int cd = num(comoObjeto(v), "cd_visitante");
            int n = quitar(lista(cuenta, "visitantes"), "cd_visitante", cd);
            if (n > 0) {
                for (JsonElement ev : lista(cuenta, "eventos")) {
                    lista(ev.getAsJsonObject(), "cd_visitantes").remove(new JsonPrimitive(cd));
                }
            }
            borrados += n;
        }
        if (borrados == 0) {
            return Respuesta.error(2, "El visitante no existe.");
        }
        return Respuesta.ok(lista(cuenta, "visitantes").deepCopy());
    }

    /** Cuerpo VisitanteFecha: quita la visita de ese dia en esa cuenta imix. */
    Respuesta eliminarVisita(JsonObject vf, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, vf);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        JsonObject v = buscar(lista(cuenta, "visitantes"), "cd_visitante", num(vf, "cd_visitante"));
        if (v == null) {
            return Respuesta.error(2, "El visitante no existe.");
        }
        LocalDate d = dia(vf.get("fecha"));
        JsonObject sf = objeto(v, "sitios_fechas");
        JsonElement fechas = sf == null ? null : sf.get(txt(vf, "cuenta_imix"));
        int borradas = 0;
        if (fechas != null && fechas.isJsonArray() && d != null) {
            for (Iterator<JsonElement> it = fechas.getAsJsonArray().iterator(); it.hasNext(); ) {
                if (d.equals(dia(comoObjeto(it.next()).get("fecha")))) {
                    it.remove();
                    borradas++;
                }
            }
        }
        if (borradas == 0) {
            return Respuesta.error(3, "La visita no existe.");
        }
        return Respuesta.ok(copia(v));
    }

    // ---- reenvio de invitaciones ----

    /** Cuerpo App_Reenvio_Qr (cd_visitante, cd_evento, fecha, telefono, id_pr). */
    Respuesta reenviarInvitacionEvento(JsonObject r, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, r);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        JsonObject ev = buscar(lista(cuenta, "eventos"), "cd_evento", num(r, "cd_evento"));
        if (ev == null) {
            return Respuesta.error(2, "El evento no existe.");
        }
        String detalleEvento = "al evento " + txt(ev, "nombre_evento") + " del " + dia(ev.get("fecha")).format(FECHA);
        if (num(r, "cd_visitante") == 0) {
            // Sin visitante (la agenda v1 reenvia el evento): a cada invitado con telefono
            int n = 0;
            for (JsonElement cd : lista(ev, "cd_visitantes")) {
                JsonObject inv = buscar(lista(cuenta, "visitantes"), "cd_visitante", (int) cd.getAsDouble());
                if (inv != null && reenviar(r, inv, detalleEvento).cdError == 0) {
                    n++;
                }
            }
            return n == 0 ? Respuesta.error(5, "El evento no tiene invitados con teléfono.")
                    : Respuesta.ok(null, "Invitación reenviada a " + n + " invitado(s).");
        }
        JsonObject v = buscar(lista(cuenta, "visitantes"), "cd_visitante", num(r, "cd_visitante"));
        if (v == null) {
            return Respuesta.error(3, "El visitante no existe.");
        }
        if (!contiene(lista(ev, "cd_visitantes"), num(v, "cd_visitante"))) {
            return Respuesta.error(4, "El visitante no está invitado a ese evento.");
        }
        return reenviar(r, v, detalleEvento);
    }

    Respuesta reenviarInvitacionVisitante(JsonObject r, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, r);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        JsonObject v = buscar(lista(cuenta, "visitantes"), "cd_visitante", num(r, "cd_visitante"));
        if (v == null) {
            return Respuesta.error(3, "El visitante no existe.");
        }
        LocalDate d = dia(r.get("fecha"));
        boolean tiene = false;
        JsonObject sf = objeto(v, "sitios_fechas");
        if (sf != null && d != null) {
            for (Map.Entry<String, JsonElement> sitio : sf.entrySet()) {
                for (JsonElement f : comoLista(sitio.getValue())) {
                    tiene |= d.equals(dia(comoObjeto(f).get("fecha")));
                }
            }
        }
        if (v.has("fecha") && d != null) {
            for (JsonElement f : comoLista(v.get("fecha"))) {
                tiene |= f.isJsonPrimitive() && d.equals(dia(f));
            }
        }
        if (!tiene) {
            return Respuesta.error(4, "El visitante no tiene una visita ese día.");
        }
        return reenviar(r, v, "para el " + d.format(FECHA));
    }

    private Respuesta reenviar(JsonObject r, JsonObject v, String detalle) {
        String tel = txt(r, "telefono").isEmpty() ? txt(v, "telefono") : txt(r, "telefono");
        if (tel.isEmpty()) {
            return Respuesta.error(5, "El visitante no tiene teléfono.");
        }
        e.correos.add("SMS a " + tel + " | Invitación reenviada a " + txt(v, "nombre") + " " + txt(v, "apellido") + " " + detalle);
        return Respuesta.ok(null, "Invitación reenviada al " + tel + ".");
    }

    // ---- utilidades ----

    private static int quitar(JsonArray a, String campo, int valor) {
        int n = 0;
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
            JsonElement x = it.next();
            if (x.isJsonObject() && num(x.getAsJsonObject(), campo) == valor) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    private static boolean contiene(JsonArray a, int valor) {
        for (JsonElement x : a) {
            if (x.isJsonPrimitive() && (int) x.getAsDouble() == valor) {
                return true;
            }
        }
        return false;
    }
}
