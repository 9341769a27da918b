// Stand-in for the company's monitoring server: a stub written for local runs and tests, not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stubserver.Estado.*;

/**
 * Usuarios y sus datos: login, registro, claves, terminos, datos propios, usuarios relacionados,
 * sitios, notificaciones, token push, alertas y solicitudes de servicio.
 */
final class Cuentas {

    private final Estado e;
    private final SecureRandom azar = new SecureRandom();

    Cuentas(Estado e) {
        this.e = e;
    }

    // ---- login y alta ----

    /** Cuerpo DataLogin (user, pass, token). Devuelve el CLogin que lee la app. */
    Respuesta login(JsonObject dl) {
        String user = txt(dl, "user");
        String pass = txt(dl, "pass");
        if (user.isEmpty() || pass.isEmpty()) {
            return Respuesta.error(1, "Debe ingresar usuario y contraseña.");
        }
        JsonObject cuenta = e.porUsuario(user);
        if (cuenta == null || !txt(cliente(cuenta), "pass").equals(pass)) {
            return Respuesta.error(1, "Usuario o contraseña incorrectos.");
        }
        if (num(cliente(cuenta), "habilitado") == 0) {
            return Respuesta.error(2, "El usuario está deshabilitado. Comuníquese con la empresa.");
        }
        if (!txt(dl, "token").isEmpty()) {
            cuenta.addProperty("token_push", txt(dl, "token"));
        }
        cuenta.addProperty("ultimo_login", ahora());

        JsonObject d = new JsonObject();
        d.add("cliente", copia(cliente(cuenta)));
        d.addProperty("num_sms", txt(e.raiz, "num_sms"));
        d.add("listaurl", e.lista("listaurl").deepCopy());
        d.add("listaeve", lista(cuenta, "eventos").deepCopy());
        d.add("listavisi", lista(cuenta, "visitantes").deepCopy());
        d.add("listausuarios_hijos", lista(cuenta, "usuarios_hijos").deepCopy());
        d.add("preregis", copia(preregis(cuenta)));
        d.add("sitios", lista(cuenta, "sitios").deepCopy());
        d.addProperty("disclaimer", bool(cuenta, "disclaimer"));
        return Respuesta.ok(d);
    }

    /**
     * Cuerpo DataRegistro (cd_cliente, mail, cedula). Crea un usuario para un cliente existente,
     * con clave temporal enviada por correo y cambio de clave pendiente.
     */
    Respuesta registro(JsonObject dr) {
        String cdCliente = txt(dr, "cd_cliente");
        String mail = txt(dr, "mail").toLowerCase();
        if (cdCliente.isEmpty() || mail.isEmpty()) {
            return Respuesta.error(1, "Debe ingresar el código de cliente y un correo.");
        }
        JsonObject base = e.porCdCliente(cdCliente);
        if (base == null) {
            return Respuesta.error(2, "El código de cliente " + cdCliente + " no existe.");
        }
        if (buscarPorDato(mail) != null) {
            return Respuesta.error(3, "Ya existe un usuario registrado con el correo " + mail + ".");
        }
        String clave = String.format("%06d", azar.nextInt(1000000));
        JsonObject cliente = copia(cliente(base));
        cliente.addProperty("nombre", "");
        cliente.addProperty("apellido", "");
        cliente.addProperty("telefono", "");
        cliente.addProperty("email", mail);
        cliente.addProperty("cedula", txt(dr, "cedula"));
        cliente.addProperty("usuario", mail);
        cliente.addProperty("pass", clave);
        cliente.addProperty("cambia_pass", 1);
        cliente.addProperty("confirmado", 0);
        cliente.addProperty("habilitado", 1);
        cliente.addProperty("es_admin", false);
        cliente.addProperty("usuario_modi", "registro");
        cliente.addProperty("fecha_modi", ahora());
        cliente.addProperty("fecha_registro", ahora());

        JsonObject pr = new JsonObject();
        int idPr = 0;
        for (JsonElement u : e.usuarios()) {
            idPr = Math.max(idPr, num(preregis(u.getAsJsonObject()), "id_pr"));
        }
        pr.addProperty("id_pr", idPr + 1);
        pr.addProperty("cd_cliente", txt(cliente, "cd_cliente"));
        pr.addProperty("cedula", txt(dr, "cedula"));

        JsonObject cuenta = new JsonObject();
        cuenta.add("cliente", cliente);
        cuenta.add("preregis", pr);
        cuenta.addProperty("disclaimer", false);
        cuenta.add("sitios", lista(base, "sitios").deepCopy());
        cuenta.add("usuarios_hijos", new JsonArray());
        cuenta.add("visitantes", new JsonArray());
        cuenta.add("eventos", new JsonArray());
        cuenta.add("notificaciones", new JsonArray());
        e.usuarios().add(cuenta);
        e.correos.add("Para: " + mail + " | Alta de usuario | Usuario: " + mail + " | Clave temporal: " + clave);

        JsonObject d = new JsonObject();
        d.addProperty("usuario", mail);
        d.addProperty("id_pr", idPr + 1);
        return Respuesta.ok(d);
    }

    /** Cuerpo {"usuario": ...} (v2) o {'cedula': ...} (v1): envia la clave al correo del usuario. */
    Respuesta recuperarPass(JsonObject req) {
        String dato = txt(req, "usuario").isEmpty() ? txt(req, "cedula") : txt(req, "usuario");
        JsonObject cuenta = buscarPorDato(dato);
        if (dato.isEmpty() || cuenta == null) {
            return Respuesta.error(1, "No existe un usuario registrado con esos datos.");
        }
        JsonObject c = cliente(cuenta);
        if (txt(c, "email").isEmpty()) {
            return Respuesta.error(2, "El usuario no tiene un correo registrado. Comuníquese con la empresa.");
        }
        e.correos.add("Para: " + txt(c, "email") + " | Recuperación de contraseña | Usuario: " + txt(c, "usuario")
                + " | Clave: " + txt(c, "pass"));
        return Respuesta.ok(null);
    }

    /** Usuario cuyo nombre de usuario, cedula o correo es el dato dado. */
    private JsonObject buscarPorDato(String dato) {
        if (dato == null || dato.isEmpty()) {
            return null;
        }
        for (JsonElement u : e.usuarios()) {
            JsonObject c = cliente(u.getAsJsonObject());
            if (txt(c, "usuario").equalsIgnoreCase(dato) || txt(c, "cedula").equalsIgnoreCase(dato)
                    || txt(c, "email").equalsIgnoreCase(dato)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Cuerpo DataLogin con cd_cliente e id_pr: registra la aceptacion de los terminos. */
    Respuesta grabarTerminos(JsonObject dl, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(txt(dl, "user"), num(dl, "id_pr"), txt(dl, "cd_cliente"));
        if (cuenta == null) {
            cuenta = e.cuenta(null, entero(q.get("id_pr")), q.get("cd_cliente"));
        }
        if (cuenta == null) {
            return Respuesta.error(1, "Usuario no encontrado.");
        }
        cuenta.addProperty("disclaimer", true);
        cuenta.addProperty("fecha_terminos", ahora());
        return Respuesta.ok(null);
    }

    /** Cuerpo CambiaPass (usuario, pass actual, nueva). */
    Respuesta cambiarPass(JsonObject cp) {
        JsonObject cuenta = e.porUsuario(txt(cp, "usuario"));
        if (cuenta == null) {
            return Respuesta.error(1, "El usuario no existe.");
        }
        JsonObject c = cliente(cuenta);
        String nueva = txt(cp, "nueva");
        if (!txt(c, "pass").equals(txt(cp, "pass"))) {
            return Respuesta.error(2, "La contraseña actual no es correcta.");
        }
        if (nueva.length() < 6) {
            return Respuesta.error(3, "La nueva contraseña debe tener al menos 6 caracteres.");
        }
        if (nueva.equals(txt(c, "pass"))) {
            return Respuesta.error(4, "La nueva contraseña debe ser distinta de la actual.");
        }
        c.addProperty("pass", nueva);
        c.addProperty("cambia_pass", 0);
        c.addProperty("fecha_modi", ahora());
        return Respuesta.ok(null);
    }

    /** Cuerpo UsuarioMonitoreo: actualiza los datos propios (nombre, apellido, correo, telefono, cedula). */
    Respuesta guardarCliente(JsonObject um, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(txt(um, "usuario"), entero(q.get("id_pr")), q.get("cd_cliente"));
        if (cuenta == null) {
            return Respuesta.error(1, "Usuario no encontrado.");
        }
        JsonObject c = cliente(cuenta);
        for (String campo : new String[]{"nombre", "apellido", "email", "telefono", "cedula"}) {
            if (um.has(campo) && !txt(um, campo).isEmpty()) {
                c.addProperty(campo, txt(um, campo));
            }
        }
        c.addProperty("fecha_modi", ahora());
        c.addProperty("usuario_modi", txt(c, "usuario"));
        return Respuesta.ok(copia(c));
    }

    // ---- usuarios relacionados ----

    /**
     * Lista completa de usuarios relacionados del cliente (la app manda siempre la lista entera):
     * reemplaza la guardada. A los nuevos se les envia una invitacion por correo.
     */
    Respuesta guardarUsuariosRelacionados(JsonElement cuerpo, Map<String, String> q) {
        JsonArray nuevos = comoLista(cuerpo);
        JsonObject cuenta = e.cuenta(q, cuerpo);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        Set<String> cedulas = new HashSet<>();
        for (JsonElement u : nuevos) {
            JsonObject o = comoObjeto(u);
            if (txt(o, "cedula").isEmpty() || txt(o, "nombre").isEmpty()) {
                return Respuesta.error(2, "Cada usuario debe tener nombre y cédula.");
            }
            if (!cedulas.add(txt(o, "cedula"))) {
                return Respuesta.error(3, "Ya existe un usuario con la cédula " + txt(o, "cedula") + ".");
            }
        }
        JsonArray anteriores = lista(cuenta, "usuarios_hijos");
        JsonArray guardados = new JsonArray();
        for (JsonElement u : nuevos) {
            JsonObject o = copia(comoObjeto(u));
            o.addProperty("cd_cliente", txt(cliente(cuenta), "cd_cliente"));
            if (buscar(anteriores, "cedula", txt(o, "cedula")) == null) {
                o.addProperty("fecha_modi", ahora());
                o.addProperty("usuario_modi", txt(cliente(cuenta), "usuario"));
                if (!txt(o, "email").isEmpty()) {
                    e.correos.add("Para: " + txt(o, "email") + " | Invitación de " + txt(cliente(cuenta), "razon_social")
                            + " para usar la aplicación");
                }
            }
            guardados.add(o);
        }
        cuenta.add("usuarios_hijos", guardados);
        return Respuesta.ok(guardados.deepCopy());
    }

    // ---- sitios ----

    /** Lista de SitesCliente: guarda la direccion y ubicacion de cada cuenta imix del cliente. */
    Respuesta guardarSiteCliente(JsonElement cuerpo, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, cuerpo);
        if (cuenta == null) {
            return Respuesta.error(1, "No se pudo identificar al cliente.");
        }
        JsonArray sites = comoLista(cuerpo);
        for (JsonElement s : sites) {
            JsonObject o = comoObjeto(s);
            String ci = txt(o, "cuenta_imix").isEmpty() ? Estado.txtDe(q, "cuenta_imix") : txt(o, "cuenta_imix");
            if (!tieneSitio(cuenta, ci)) {
                return Respuesta.error(2, "La cuenta " + ci + " no pertenece al cliente.");
            }
        }
        for (JsonElement s : sites) {
            JsonObject o = copia(comoObjeto(s));
            String ci = txt(o, "cuenta_imix").isEmpty() ? Estado.txtDe(q, "cuenta_imix") : txt(o, "cuenta_imix");
            o.addProperty("cuenta_imix", ci);
            buscar(lista(cuenta, "sitios"), "cuenta_imix", ci).add("sitios_Cliente", o);
        }
        return Respuesta.ok(lista(cuenta, "sitios").deepCopy());
    }

    // ---- notificaciones y token ----

    Respuesta getNotificaciones(String usuario) {
        JsonObject cuenta = e.porUsuario(usuario);
        if (cuenta == null) {
            return Respuesta.error(1, "Usuario no encontrado.");
        }
        JsonArray r = new JsonArray();
        for (JsonElement n : lista(cuenta, "notificaciones")) {
            JsonObject o = n.getAsJsonObject();
            if (bool(o, "archivada")) {
                continue;
            }
            if (txt(o, "fecha_recepcion").isEmpty()) {
                o.addProperty("fecha_recepcion", ahora());
            }
            JsonObject c = copia(o);
            c.remove("archivada");
            c.addProperty("id_usuario", txt(cliente(cuenta), "usuario"));
            r.add(c);
        }
        return Respuesta.ok(r);
    }

    Respuesta archivarNotificacion(int rowid) {
        for (JsonElement u : e.usuarios()) {
            JsonObject n = buscar(lista(u.getAsJsonObject(), "notificaciones"), "rowid", rowid);
            if (n != null && !bool(n, "archivada")) {
                n.addProperty("archivada", true);
                n.addProperty("leido", 1);
                n.addProperty("fecha_leido", ahora());
                return Respuesta.ok(null);
            }
        }
        return Respuesta.error(1, "La notificación no existe.");
    }

    Respuesta updateToken(JsonObject tk) {
        JsonObject cuenta = e.porUsuario(txt(tk, "usuario"));
        if (cuenta == null) {
            return Respuesta.error(1, "Usuario no encontrado.");
        }
        cuenta.addProperty("token_push", txt(tk, "token"));
        return Respuesta.ok(null);
    }

    // ---- alertas ----

    /** Cuerpo requestAlerta: registra la alerta si el cliente tiene monitoreo. */
    Respuesta enviarAlerta(JsonObject alerta, Map<String, String> q) {
        JsonObject cuenta = e.cuenta(q, alerta);
        if (cuenta == null) {
            return Respuesta.error(1, "Cliente no encontrado.");
        }
        JsonObject c = cliente(cuenta);
        if (txt(c, "cuenta_mastermind").isEmpty()) {
            return Respuesta.error(2, "El cliente no tiene servicio de monitoreo contratado.");
        }
        JsonArray alertas = e.lista("alertas");
        JsonObject a = copia(alerta);
        a.addProperty("id_alerta", siguiente(alertas, "id_alerta"));
        a.addProperty("usuario", txt(c, "usuario"));
        a.addProperty("cuenta_mastermind", txt(c, "cuenta_mastermind"));
        a.addProperty("fecha_recibida", ahora());
        alertas.add(a);
        JsonObject d = new JsonObject();
        d.addProperty("id_alerta", num(a, "id_alerta"));
        return Respuesta.ok(d);
    }

    // ---- servicios ----

    /** Tipos de servicio que tienen subtipos, con la descripcion en el idioma pedido ("es", "en", "pt"). */
    Respuesta getServicios(String idioma) {
        JsonArray r = new JsonArray();
        for (JsonElement t : e.lista("tipos_servicio")) {
            JsonObject o = t.getAsJsonObject();
            if (buscar(e.lista("subtipos_servicio"), "tipo_servicio", num(o, "tipo_servicio")) == null) {
                continue;
            }
            JsonObject s = new JsonObject();
            s.addProperty("tipo_servicio", num(o, "tipo_servicio"));
            s.addProperty("desc", enIdioma(o.get("desc"), idioma));
            r.add(s);
        }
        return Respuesta.ok(r);
    }

    Respuesta getSubTiposServicio(int tipo, String idioma) {
        if (buscar(e.lista("tipos_servicio"), "tipo_servicio", tipo) == null) {
            return Respuesta.error(1, "El tipo de servicio " + tipo + " no existe.");
        }
        JsonArray r = new JsonArray();
        for (JsonElement t : e.lista("subtipos_servicio")) {
            JsonObject o = t.getAsJsonObject();
            if (num(o, "tipo_servicio") == tipo) {
                JsonObject s = new JsonObject();
                s.addProperty("cd_servicio_hijo", num(o, "cd_servicio_hijo"));
                s.addProperty("tipo_servicio", tipo);
                s.addProperty("ds_servicio_hijo", enIdioma(o.get("ds_servicio_hijo"), idioma));
                s.addProperty("detalle", enIdioma(o.get("detalle"), idioma));
                r.add(s);
            }
        }
        return Respuesta.ok(r);
    }

    private static String enIdioma(JsonElement texto, String idioma) {
        if (texto == null || texto.isJsonNull()) {
            return "";
        }
        if (!texto.isJsonObject()) {
            return texto.getAsString();
        }
        String clave = idioma == null || idioma.length() < 2 ? "Es" : idioma.substring(0, 2);
        for (Map.Entry<String, JsonElement> c : texto.getAsJsonObject().entrySet()) {
            if (c.getKey().equalsIgnoreCase(clave)) {
                return c.getValue().getAsString();
            }
        }
        return txt(texto.getAsJsonObject(), "Es");
    }

    /** Cuerpo TipoServicio: guarda la solicitud (servicio especial, tecnico, consulta o sugerencia). */
    Respuesta enviarTipoDeServicio(JsonObject ts, Map<String, String> q) {
        int tipo = num(ts, "tipo_servicio");
        if (buscar(e.lista("tipos_servicio"), "tipo_servicio", tipo) == null) {
            return Respuesta.error(1, "El tipo de servicio " + tipo + " no existe.");
        }
        int hijo = num(ts, "tipo_servicio_hijo");
        if (hijo > 0) {
            JsonObject sub = buscar(e.lista("subtipos_servicio"), "cd_servicio_hijo", hijo);
            if (sub == null || num(sub, "tipo_servicio") != tipo) {
                return Respuesta.error(2, "El subtipo de servicio " + hijo + " no corresponde al tipo " + tipo + ".");
            }
        }
        JsonObject cuenta = e.cuenta(q, ts);
        if (cuenta == null) {
            return Respuesta.error(3, "Cliente no encontrado.");
        }
        JsonArray solicitudes = e.lista("solicitudes");
        JsonObject s = copia(ts);
        s.addProperty("id_servicio", siguiente(solicitudes, "id_servicio"));
        s.addProperty("cd_cliente", txt(cliente(cuenta), "cd_cliente"));
        s.addProperty("usuario_modi", txt(cliente(cuenta), "usuario"));
        s.addProperty("fecha_modi", ahora());
        solicitudes.add(s);
        return Respuesta.ok(copia(s));
    }
}
