// Stand-in for the company's monitoring server: a stub written for local runs and tests, not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Estado.*;

/**
 * Areas comunes con turnos, y reservas. Un turno tiene cupos_turno lugares por dia; cada reserva
 * ocupa sus cupos (invitados). Codigos de error de reservarTurno (los textos error_reserva_30x de
 * la app): 301 sin cupos, 302 turno inexistente, 303 ya tiene reserva en ese turno, 304 maximo de
 * reservas por dia, 305 demasiados invitados, 306 turno ya comenzado o fecha pasada, 307 el usuario
 * no tiene acceso a esa area.
 */
final class Reservas {

    static final int DISPONIBLE = 0;
    static final int RESERVADO = 1;
    static final int NO_DISPONIBLE = 2;

    private final Estado e;

    Reservas(Estado e) {
        this.e = e;
    }

    Respuesta getAreasComunes(String cuentaImix) {
        if (cuentaImix == null || cuentaImix.isEmpty() || cuentaImix.equals("-1")) {
            return Respuesta.error(1, "Debe seleccionar un sitio.");
        }
        JsonArray r = new JsonArray();
        for (JsonElement a : e.lista("areas_comunes")) {
            JsonObject o = a.getAsJsonObject();
            if (txt(o, "cd_sitio").equalsIgnoreCase(cuentaImix)) {
                r.add(area(o));
            }
        }
        return Respuesta.ok(r);
    }

    private static JsonObject area(JsonObject o) {
        JsonObject a = new JsonObject();
        a.addProperty("cd_sitio", txt(o, "cd_sitio"));
        a.addProperty("cd_area_comun", num(o, "cd_area_comun"));
        a.addProperty("descripcion", txt(o, "descripcion"));
        return a;
    }

    Respuesta getTurnosDisponibles(int cdArea, String usuario, String fecha) {
        JsonObject area = buscar(e.lista("areas_comunes"), "cd_area_comun", cdArea);
        if (area == null) {
            return Respuesta.error(1, "El área común no existe.");
        }
        LocalDate d = diaSeguro(fecha);
        if (d == null) {
            return Respuesta.error(2, "Fecha inválida: " + fecha);
        }
        JsonArray r = new JsonArray();
        for (JsonElement t : lista(area, "turnos")) {
            JsonObject turno = t.getAsJsonObject();
            JsonObject propia = reservaDe(usuario, num(turno, "cd_turno"), d);
            int libres = num(turno, "cupos_turno") - ocupados(num(turno, "cd_turno"), d);
            JsonObject o = new JsonObject();
            o.addProperty("cd_turno", num(turno, "cd_turno"));
            o.addProperty("hora_desde", txt(turno, "hora_desde"));
            o.addProperty("hora_hasta", txt(turno, "hora_hasta"));
            o.addProperty("cupos_turno", num(turno, "cupos_turno"));
            o.addProperty("cantidad_invitados_por_reserva", num(turno, "cantidad_invitados_por_reserva"));
            o.addProperty("cantidad_reservas_por_dia", num(turno, "cantidad_reservas_por_dia"));
            o.addProperty("fecha", d.format(FECHA));
            if (propia != null) {
                o.addProperty("cd_reservas_turnos", num(propia, "cd_reservas_turnos"));
            } else {
                o.add("cd_reservas_turnos", JsonNull.INSTANCE);
            }
            o.addProperty("id_usuario", usuario == null ? "" : usuario);
            o.addProperty("cupos_disponibles", Math.max(libres, 0));
            o.addProperty("estado", propia != null ? RESERVADO
                    : (libres <= 0 || comenzo(d, turno) ? NO_DISPONIBLE : DISPONIBLE));
            r.add(o);
        }
        return Respuesta.ok(r);
    }

    /** Cuerpo RequestReserva (fecha "dd/MM/yyyy", id_usuario, cd_area_comun, cd_turno, cupos). */
    Respuesta reservarTurno(JsonObject req) {
        String usuario = txt(req, "id_usuario");
        JsonObject cuenta = e.porUsuario(usuario);
        JsonObject area = buscar(e.lista("areas_comunes"), "cd_area_comun", num(req, "cd_area_comun"));
        if (cuenta == null || (area != null && !tieneSitio(cuenta, txt(area, "cd_sitio")))) {
            return Respuesta.error(307, "El usuario no tiene acceso a esta área común.");
        }
        JsonObject turno = area == null ? null : buscar(lista(area, "turnos"), "cd_turno", num(req, "cd_turno"));
        if (turno == null) {
            return Respuesta.error(302, "El turno seleccionado no existe.");
        }
        LocalDate d = dia(req.get("fecha"));
        if (d == null || comenzo(d, turno)) {
            return Respuesta.error(306, "No se puede reservar un turno que ya comenzó.");
        }
        int cupos = num(req, "cupos");
        if (cupos < 1 || cupos > num(turno, "cantidad_invitados_por_reserva")) {
            return Respuesta.error(305, "La cantidad de invitados supera el máximo permitido por reserva ("
                    + num(turno, "cantidad_invitados_por_reserva") + ").");
        }
        if (reservaDe(usuario, num(turno, "cd_turno"), d) != null) {
            return Respuesta.error(303, "Ya tiene una reserva en este turno.");
        }
        int delDia = 0;
        for (JsonElement x : e.lista("reservas")) {
            JsonObject o = x.getAsJsonObject();
            if (txt(o, "id_usuario").equalsIgnoreCase(usuario) && num(o, "cd_area_comun") == num(area, "cd_area_comun")
                    && d.equals(dia(o.get("fecha_de_reserva")))) {
                delDia++;
            }
        }
        if (num(turno, "cantidad_reservas_por_dia") > 0 && delDia >= num(turno, "cantidad_reservas_por_dia")) {
            return Respuesta.error(304, "Ya alcanzó la cantidad máxima de reservas por día en esta área.");
        }
        int libres = num(turno, "cupos_turno") - ocupados(num(turno, "cd_turno"), d);
        if (cupos > libres) {
            return Respuesta.error(301, libres <= 0 ? "No quedan cupos disponibles en este turno."
                    : "Solo quedan " + libres + " cupos disponibles en este turno.");
        }
        JsonArray reservas = e.lista("reservas");
        JsonObject r = new JsonObject();
        r.addProperty("cd_reservas_turnos", siguiente(reservas, "cd_reservas_turnos"));
        r.addProperty("cd_turno", num(turno, "cd_turno"));
        r.addProperty("cd_area_comun", num(area, "cd_area_comun"));
        r.addProperty("id_usuario", txt(cliente(cuenta), "usuario"));
        r.addProperty("fecha_de_reserva", d.format(FECHA));
        r.addProperty("cupos_reservados", cupos);
        r.addProperty("fecha_creacion", ahora());
        reservas.add(r);
        return Respuesta.ok(detalle(r));
    }

    /** Reservas del usuario en las areas del sitio; cd_area 0 = todas, fecha "" = todas. */
    Respuesta getDetalleReservas(String cuentaImix, int cdArea, String usuario, String fecha) {
        LocalDate d = fecha == null || fecha.trim().isEmpty() ? null : diaSeguro(fecha);
        if (d == null && fecha != null && !fecha.trim().isEmpty()) {
            return Respuesta.error(2, "Fecha inválida: " + fecha);
        }
        boolean todosLosSitios = cuentaImix == null || cuentaImix.isEmpty() || cuentaImix.equals("-1");
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement x : e.lista("reservas")) {
            JsonObject o = x.getAsJsonObject();
            JsonObject area = buscar(e.lista("areas_comunes"), "cd_area_comun", num(o, "cd_area_comun"));
            if (area == null
                    || (usuario != null && !usuario.isEmpty() && !txt(o, "id_usuario").equalsIgnoreCase(usuario))
                    || (!todosLosSitios && !txt(area, "cd_sitio").equalsIgnoreCase(cuentaImix))
                    || (cdArea > 0 && num(o, "cd_area_comun") != cdArea)
                    || (d != null && !d.equals(dia(o.get("fecha_de_reserva"))))) {
                continue;
            }
            r.add(detalle(o));
        }
        r.sort(Comparator.comparing((JsonObject o) -> dia(o.get("fecha_de_reserva")))
                .thenComparing(o -> txt(o, "hora_desde")));
        JsonArray a = new JsonArray();
        r.forEach(a::add);
        return Respuesta.ok(a);
    }

    /** Cuerpo RequestCancelarReserva (cd_reservas_turnos, id_usuario): libera los cupos. */
    Respuesta cancelarReserva(JsonObject req) {
        JsonArray reservas = e.lista("reservas");
        JsonObject r = buscar(reservas, "cd_reservas_turnos", num(req, "cd_reservas_turnos"));
        if (r == null) {
            return Respuesta.error(1, "La reserva no existe.");
        }
        if (!txt(r, "id_usuario").equalsIgnoreCase(txt(req, "id_usuario"))) {
            return Respuesta.error(2, "La reserva pertenece a otro usuario.");
        }
        JsonObject det = detalle(r);
        JsonObject area = buscar(e.lista("areas_comunes"), "cd_area_comun", num(r, "cd_area_comun"));
        JsonObject turno = area == null ? null : buscar(lista(area, "turnos"), "cd_turno", num(r, "cd_turno"));
        if (turno != null && comenzo(dia(r.get("fecha_de_reserva")), turno)) {
            return Respuesta.error(3, "La reserva ya comenzó y no se puede cancelar.");
        }
        reservas.remove(r);
        return Respuesta.ok(det);
    }

    // ---- utilidades ----

    private JsonObject detalle(JsonObject r) {
        JsonObject area = buscar(e.lista("areas_comunes"), "cd_area_comun", num(r, "cd_area_comun"));
        JsonObject turno = area == null ? null : buscar(lista(area, "turnos"), "cd_turno", num(r, "cd_turno"));
        JsonObject d = new JsonObject();
        d.addProperty("cd_reservas_turnos", num(r, "cd_reservas_turnos"));
        d.addProperty("cd_turno", num(r, "cd_turno"));
        d.addProperty("id_usuario", txt(r, "id_usuario"));
        d.addProperty("fecha_de_reserva", txt(r, "fecha_de_reserva"));
        d.addProperty("cupos_reservados", num(r, "cupos_reservados"));
        d.addProperty("hora_desde", turno == null ? "00:00" : txt(turno, "hora_desde"));
        d.addProperty("hora_hasta", turno == null ? "00:00" : txt(turno, "hora_hasta"));
        d.addProperty("descripcion", area == null ? "" : txt(area, "descripcion"));
        d.addProperty("cd_area_comun", num(r, "cd_area_comun"));
        return d;
    }

    private JsonObject reservaDe(String usuario, int cdTurno, LocalDate d) {
        for (JsonElement x : e.lista("reservas")) {
            JsonObject o = x.getAsJsonObject();
            if (num(o, "cd_turno") == cdTurno && d.equals(dia(o.get("fecha_de_reserva")))
                    && txt(o, "id_usuario").equalsIgnoreCase(usuario == null ? "" : usuario)) {
                return o;
            }
        }
        return null;
    }

    private int ocupados(int cdTurno, LocalDate d) {
        int n = 0;
        for (JsonElement x : e.lista("reservas")) {
            JsonObject o = x.getAsJsonObject();
            if (num(o, "cd_turno") == cdTurno && d.equals(dia(o.get("fecha_de_reserva")))) {
                n += num(o, "cupos_reservados");
            }
        }
        return n;
    }

    /** true si el turno de ese dia ya empezo (o el dia ya paso). */
    private static boolean comenzo(LocalDate d, JsonObject turno) {
        LocalTime desde = hora(turno.get("hora_desde"));
        return !d.atTime(desde == null ? LocalTime.MIDNIGHT : desde).isAfter(LocalDateTime.now());
    }

    private static LocalDate diaSeguro(String fecha) {
        try {
            return dia(fecha);
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
