// Stand-in for the company's monitoring server: a stub written for local runs and tests, not the real server.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Respuesta de una llamada: el sobre ContenedorResponse {"data": ..., "error": {"cd_error",
 * "ds_error"}} (cd_error 0 = exito), o un texto plano (terminos) o una imagen.
 */
final class Respuesta {

    final int http;
    final String tipo;
    final byte[] bytes;
    final int cdError;
    final String dsError;
    final JsonElement data;

    private Respuesta(int http, String tipo, byte[] bytes, int cdError, String dsError, JsonElement data) {
        this.http = http;
        this.tipo = tipo;
        this.bytes = bytes;
        this.cdError = cdError;
        this.dsError = dsError;
        this.data = data;
    }

    static Respuesta ok(JsonElement data) {
        return ok(data, "");
    }

    /** Exito con mensaje (reenviar invitacion muestra ds_error tambien en el exito). */
    static Respuesta ok(JsonElement data, String mensaje) {
        return new Respuesta(200, null, null, 0, mensaje, data == null ? JsonNull.INSTANCE : data);
    }

    static Respuesta error(int cdError, String mensaje) {
        return new Respuesta(200, null, null, cdError, mensaje, JsonNull.INSTANCE);
    }

    /** Cuerpo o parametros que no se pueden leer: HTTP 400 con cd_error 99. */
    static Respuesta invalida(String mensaje) {
        return new Respuesta(400, null, null, 99, mensaje, JsonNull.INSTANCE);
    }

    /** Falla del propio servidor: HTTP 500 con cd_error 500. */
    static Respuesta falla(String mensaje) {
        return new Respuesta(500, null, null, 500, mensaje, JsonNull.INSTANCE);
    }

    static Respuesta noEncontrado(String mensaje) {
        return new Respuesta(404, null, null, 404, mensaje, JsonNull.INSTANCE);
    }

    static Respuesta texto(String tipo, byte[] bytes) {
        return new Respuesta(200, tipo, bytes, 0, "", JsonNull.INSTANCE);
    }

    boolean esSobre() {
        return bytes == null;
    }

    JsonObject sobre() {
        JsonObject error = new JsonObject();
        error.addProperty("cd_error", cdError);
        error.addProperty("ds_error", dsError);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("error", error);
        return o;
    }
}
