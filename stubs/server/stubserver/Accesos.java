// Stand-in for the company's monitoring server: a stub written for local runs and tests, not the real server.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;

import static stubserver.Estado.*;

/**
 * Proveedores con sus empleados, y las autorizaciones de ingreso (token QR, cuenta imix, periodo
 * valido_desde..valido_hasta y horario diario hora_desde..hora_hasta en horas decimales).
 * Estados de la visita como EEstadoVisitaProveedor: 0 pendiente, 1 ingresado, 2 cancelado,
 * 3 finalizado, 4 fuera de hora, 5 no autorizado.
 */
final class Accesos {

    private static final String[] ESTADOS = {"PENDIENTE", "INGRESADO", "CANCELADO", "FINALIZADO", "FUERA DE HORA", "NO AUTORIZADO"};

    private final Estado e;

    Accesos(Estado e) {
        this.e = e;
    }

    Respuesta getListaProvedores(String cuentaImix) {
        if (cuentaImix == null || cuentaImix.isEmpty() || cuentaImix.equals("-1")) {
            return Respuesta.error(1, "Debe seleccionar un sitio.");
        }
        JsonArray r = new JsonArray();
        for (JsonElement p : e.lista("proveedores")) {
            JsonObject o = p.getAsJsonObject();
            if (bool(o, "habilitado") && contiene(lista(o, "cuentas_imix"), cuentaImix)) {
                r.add(proveedor(o));
            }
        }
        return Respuesta.ok(r);
    }

    Respuesta validarQR(String token, String cuentaImix) {
        JsonObject aut = token == null || token.trim().isEmpty() ? null
                : buscar(e.lista("autorizaciones"), "token", token.trim());
        if (aut == null) {
            return Respuesta.error(1, "Código QR no válido.");
        }
        return evaluar(aut, cuentaImix);
    }

    Respuesta validarQRManual(String cedula, String cuentaImix, int cdProveedor) {
        JsonObject prov = buscar(e.lista("proveedores"), "cd_proveedor", cdProveedor);
        if (prov == null) {
            return Respuesta.error(1, "El proveedor no existe.");
        }
        JsonObject emp = null;
        for (JsonElement x : lista(prov, "empleados")) {
            if (soloDigitos(txt(x.getAsJsonObject(), "identificacion")).equals(soloDigitos(cedula))) {
                emp = x.getAsJsonObject();
            }
        }
        if (emp == null || soloDigitos(cedula).isEmpty()) {
            return Respuesta.error(2, "No se encontró un empleado del proveedor con esa identificación.");
        }
        JsonObject elegida = null;
        for (JsonElement x : e.lista("autorizaciones")) {
            JsonObject a = x.getAsJsonObject();
            if (num(a, "cd_empleado_proveedor") == num(emp, "cd_empleado_proveedor")
                    && txt(a, "cuenta_imix").equalsIgnoreCase(cuentaImix)
                    && (elegida == null || estadoAhora(a) == 1)) {
                elegida = a;
            }
        }
        if (elegida == null) {
            return Respuesta.error(3, "El empleado no tiene autorizaciones para este sitio.");
        }
        return evaluar(elegida, cuentaImix);
    }

    /** ResponseValidarQr de una autorizacion leida en ese sitio, ahora. */
    private Respuesta evaluar(JsonObject aut, String cuentaImix) {
        JsonObject emp = null;
        JsonObject prov = null;
        for (JsonElement p : e.lista("proveedores")) {
            JsonObject x = buscar(lista(p.getAsJsonObject(), "empleados"), "cd_empleado_proveedor", num(aut, "cd_empleado_proveedor"));
            if (x != null) {
                emp = x;
                prov = p.getAsJsonObject();
            }
        }
        if (emp == null) {
            return Respuesta.error(2, "El empleado de la autorización no existe.");
        }
        int estado;
        if (!txt(aut, "cuenta_imix").equalsIgnoreCase(cuentaImix == null ? "" : cuentaImix)
                || !bool(emp, "habilitado") || !bool(prov, "habilitado")) {
            estado = 5;
        } else {
            estado = estadoAhora(aut);
        }
        if (estado == 1) {
            aut.addProperty("estado", 1);
            aut.addProperty("fecha_estado", ahora());
        }
        JsonObject autorizacion = copia(aut);
        autorizacion.remove("token");
        autorizacion.remove("valido_desde");
        autorizacion.remove("valido_hasta");
        autorizacion.addProperty("fecha", LocalDate.now().format(FECHA) + " 00:00:00");
        autorizacion.addProperty("estado", estado);

        JsonObject r = new JsonObject();
        r.add("autorizacion", autorizacion);
        r.addProperty("cdEstadoVisita", estado);
        r.addProperty("dsEstadoVisita", ESTADOS[estado]);
        r.add("empleado", copia(emp));
        return Respuesta.ok(r);
    }

    /** 2 si fue cancelada; 4 si ahora esta fuera del periodo o del horario; si no 1. */
    private static int estadoAhora(JsonObject aut) {
        if (num(aut, "estado") == 2) {
            return 2;
        }
        LocalDateTime ahora = LocalDateTime.now();
        LocalDateTime desde = momento(txt(aut, "valido_desde"));
        LocalDateTime hasta = momento(txt(aut, "valido_hasta"));
        double hora = ahora.getHour() + ahora.getMinute() / 60.0;
        if ((desde != null && ahora.isBefore(desde)) || (hasta != null && ahora.isAfter(hasta))
                || hora < dec(aut, "hora_desde") || hora > dec(aut, "hora_hasta")) {
            return 4;
        }
        return 1;
    }

    private static JsonObject proveedor(JsonObject o) {
        JsonObject p = copia(o);
        p.remove("cuentas_imix");
        p.remove("empleados");
        return p;
    }

    private static boolean contiene(JsonArray a, String valor) {
        for (JsonElement x : a) {
            if (x.getAsString().equalsIgnoreCase(valor)) {
                return true;
            }
        }
        return false;
    }

    private static String soloDigitos(String s) {
        return s == null ? "" : s.replaceAll("[^0-9A-Za-z]", "");
    }
}
