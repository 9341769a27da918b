// Stand-in for the company's monitoring server: a stub written for local runs and tests, not the real server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stubserver.Estado.*;

/**
 * Servidor de monitoreo de reemplazo, en 127.0.0.1, con el servidor HTTP del JDK. Atiende:
 * <ul>
 * <li>POST /api/&lt;metodo&gt; de ApiInterface (cuerpo JSON, parametros simples en la consulta);
 * GET /api/getDisclamer devuelve los terminos en HTML;</li>
 * <li>POST /monitoreoweb/mobileServlet?webservice=NOMBRE&amp;id_pr=..&amp;cd_cliente=.. con el JSON
 * en el cuerpo (login, registro, recuperarpass, grabarterminos, tiposervicio,
 * cambiar_contrasenia_app, cliente, eliminarvisitante, eliminarevento, usuario);</li>
 * <li>GET de las imagenes que nombran los datos (foto del boton y de los empleados): un cuadro
 * de un solo color.</li>
 * </ul>
 * Las respuestas JSON van en el sobre {"data": ..., "error": {"cd_error", "ds_error"}}.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService hilos;
    private final Estado estado;
    private final Cuentas cuentas;
    private final Agenda agenda;
    private final Reservas reservas;
    private final Accesos accesos;
    private final List<String> fallan = new ArrayList<>();

    private StubServer(HttpServer http, Estado estado) {
        this.http = http;
        this.estado = estado;
        this.cuentas = new Cuentas(estado);
        this.agenda = new Agenda(estado);
        this.reservas = new Reservas(estado);
        this.accesos = new Accesos(estado);
        this.hilos = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "servidor-stub");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::atender);
        http.setExecutor(hilos);
    }

    /** Arranca en 127.0.0.1:port (0 = un puerto libre) con los datos del archivo. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        Estado estado = Estado.cargar(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http, estado);
        http.start();
        System.err.println("[servidor-stub] escuchando en http://127.0.0.1:" + s.getPort() + "/ (datos: " + dataFile + ")");
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        hilos.shutdownNow();
    }

    /** Desde ahora el metodo de la API ("getConfiguracionBoton"...) responde HTTP 500, como un servidor con fallas. */
    public void fallar(String metodo) {
        synchronized (estado) {
            fallan.add("/api/" + metodo);
        }
    }

    /** Correos y SMS "enviados" hasta ahora (claves de registro y recuperacion, invitaciones). */
    public List<String> getCorreos() {
        synchronized (estado) {
            return new ArrayList<>(estado.correos);
        }
    }

    /** Una lista del estado ("alertas", "usuarios"...) en texto JSON: lo que el servidor guardo. */
    public String getDatos(String lista) {
        synchronized (estado) {
            return GSON.toJson(estado.lista(lista));
        }
    }

    /**
     * Una notificacion nueva para el usuario, como la que la empresa le manda por push (el push lo
     * lleva quien llama); devuelve su rowid.
     */
    public int notificar(String usuario, String titulo, String descripcion) {
        synchronized (estado) {
            int rowid = 0;
            for (JsonElement u : estado.usuarios()) {
                rowid = Math.max(rowid, siguiente(lista(u.getAsJsonObject(), "notificaciones"), "rowid"));
            }
            JsonObject n = new JsonObject();
            n.addProperty("rowid", rowid);
            n.addProperty("titulo", titulo);
            n.addProperty("descripcion", descripcion);
            n.addProperty("fecha_notificacion", ahora());
            n.addProperty("leido", 0);
            lista(estado.porUsuario(usuario), "notificaciones").add(n);
            return rowid;
        }
    }

    /** Argumentos: [puerto (8123)] [archivo de datos (stubs/server/datos.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        Path datos = Paths.get(args.length > 1 ? args[1] : "stubs/server/datos.json");
        StubServer s = start(port, datos);
        System.out.println("Servidor stub de monitoreo en http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---- HTTP ----

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            Map<String, String> q = consulta(ex.getRequestURI().getRawQuery());
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), juego(ex.getRequestHeaders().getFirst("Content-Type")));
            Respuesta r;
            synchronized (estado) {
                try {
                    r = fallan.contains(ruta) ? Respuesta.falla("Error interno del servidor")
                            : despachar(ex.getRequestMethod(), ruta, q, cuerpo);
                } catch (RuntimeException e) {
                    System.err.println("[servidor-stub] error en " + ruta + ": " + e);
                    r = Respuesta.invalida("Solicitud inválida: " + e.getMessage());
                }
            }
            byte[] bytes;
            String tipo;
            if (r.esSobre()) {
                bytes = GSON.toJson(r.sobre()).getBytes(StandardCharsets.UTF_8);
                tipo = "application/json; charset=UTF-8";
            } else {
                bytes = r.bytes;
                tipo = r.tipo;
            }
            System.err.println("[servidor-stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.http
                    + (r.esSobre() ? " cd_error=" + r.cdError + (r.dsError.isEmpty() ? "" : " \"" + r.dsError + "\"") : " " + tipo));
            ex.getResponseHeaders().set("Content-Type", tipo);
            ex.sendResponseHeaders(r.http, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private Respuesta despachar(String metodoHttp, String ruta, Map<String, String> q, String texto) {
        if (ruta.startsWith("/api/")) {
            return api(ruta.substring(5), q, Estado.leer(texto));
        }
        if (ruta.equals("/monitoreoweb/mobileServlet")) {
            return servlet(txtDe(q, "webservice").toLowerCase(), q, Estado.leer(texto));
        }
        if (metodoHttp.equals("GET") && imagenConocida(ruta.substring(1))) {
            return Respuesta.texto("image/png", png(ruta));
        }
        return Respuesta.noEncontrado("Ruta desconocida: " + ruta);
    }

    /** Metodos de ApiInterface. */
    private Respuesta api(String metodo, Map<String, String> q, JsonElement cuerpo) {
        JsonObject o = comoObjeto(cuerpo);
        switch (metodo) {
            case "login":
                return cuentas.login(o);
            case "recuperarPass":
                return cuentas.recuperarPass(o);
            case "getDisclamer":
                return Respuesta.texto("text/html; charset=UTF-8", txt(estado.raiz, "terminos").getBytes(StandardCharsets.UTF_8));
            case "getNotificaciones":
                return cuentas.getNotificaciones(txtDe(q, "usuario"));
            case "archivarNotificacion":
                return cuentas.archivarNotificacion(entero(q.get("rowid")));
            case "updateToken":
                return cuentas.updateToken(o);
            case "enviarAlerta":
                return cuentas.enviarAlerta(o, q);
            case "guardarUsuariosRelacionados":
                return cuentas.guardarUsuariosRelacionados(cuerpo, q);
            case "guardarSiteCliente":
                return cuentas.guardarSiteCliente(cuerpo, q);
            case "enviarTipoDeServicio":
                return cuentas.enviarTipoDeServicio(o, q);
            case "getServicios":
                return cuentas.getServicios(txtDe(q, "idioma"));
            case "getSubTiposServicio":
                return cuentas.getSubTiposServicio(entero(q.get("tipo_servicio")), txtDe(q, "idioma"));
            case "getConfiguracionBoton":
                JsonObject config = objeto(estado.raiz, "config_boton");
                return config == null ? Respuesta.error(1, "No hay botón configurado.") : Respuesta.ok(copia(config));
            case "guardarEventos":
                return agenda.guardarEventos(cuerpo, q);
            case "eliminarEvento":
                return agenda.eliminarEventos(cuerpo, q);
            case "guardarVisitantes":
                return agenda.guardarVisitantes(cuerpo, q);
            case "eliminarVisitante":
                return agenda.eliminarVisitantes(cuerpo, q);
            case "eliminarVisita":
                return agenda.eliminarVisita(o, q);
            case "reenviarInvitacionEvento":
                return agenda.reenviarInvitacionEvento(o, q);
            case "reenviarInvitacionVisitante":
                return agenda.reenviarInvitacionVisitante(o, q);
            case "getAreasComunes":
                return reservas.getAreasComunes(txtDe(q, "cuenta_imix"));
            case "getTurnosDisponibles":
                return reservas.getTurnosDisponibles(entero(q.get("cd_area")), txtDe(q, "usuario"), txtDe(q, "fecha"));
            case "getDetalleReservas":
                return reservas.getDetalleReservas(txtDe(q, "cuenta_imix"), entero(q.get("cd_area")), txtDe(q, "usuario"), txtDe(q, "fecha"));
            case "reservarTurno":
                return reservas.reservarTurno(o);
            case "cancelarReserva":
                return reservas.cancelarReserva(o);
            case "getListaProvedores":
                return accesos.getListaProvedores(txtDe(q, "cuenta_imix"));
            case "validarQR":
                return accesos.validarQR(q.get("token"), txtDe(q, "cuenta_imix"));
            case "validarQRManual":
                return accesos.validarQRManual(txtDe(q, "cedula"), txtDe(q, "cuenta_imix"), entero(q.get("cd_proveedor")));
            default:
                return Respuesta.noEncontrado("Servicio desconocido: api/" + metodo);
        }
    }

    /** Nombres webservice= del servlet movil. */
    private Respuesta servlet(String nombre, Map<String, String> q, JsonElement cuerpo) {
        JsonObject o = comoObjeto(cuerpo);
        switch (nombre) {
            case "login":
                return cuentas.login(o);
            case "registro":
                return cuentas.registro(o);
            case "recuperarpass":
                return cuentas.recuperarPass(o);
            case "grabarterminos":
                return cuentas.grabarTerminos(o, q);
            case "tiposervicio":
                return cuentas.enviarTipoDeServicio(o, q);
            case "cambiar_contrasenia_app":
                return cuentas.cambiarPass(o);
            case "cliente":
                return cuentas.guardarCliente(o, q);
            case "usuario":
                return cuentas.guardarUsuariosRelacionados(cuerpo, q);
            case "eliminarvisitante":
                return agenda.eliminarVisitantes(cuerpo, q);
            case "eliminarevento":
                return agenda.eliminarEventos(cuerpo, q);
            default:
                return Respuesta.noEncontrado("Servicio desconocido: webservice=" + nombre);
        }
    }

    private static Map<String, String> consulta(String cruda) {
        Map<String, String> q = new HashMap<>();
        if (cruda == null) {
            return q;
        }
        for (String par : cruda.split("&")) {
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Juego de caracteres del Content-Type (StringEntity sin juego manda ISO-8859-1); UTF-8 si no dice. */
    private static Charset juego(String contentType) {
        if (contentType != null) {
            for (String parte : contentType.split(";")) {
                String p = parte.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ex) {
                        return StandardCharsets.UTF_8;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    // ---- imagenes ----

    /** Rutas de las fotos que nombran los datos, tal como la app arma la URL de cada una. */
    private boolean imagenConocida(String ruta) {
        JsonObject config = objeto(estado.raiz, "config_boton");
        if (config != null && txt(config, "foto").replace("\\", "/").equals(ruta)) {
            return true;
        }
        for (JsonElement p : estado.lista("proveedores")) {
            for (JsonElement emp : lista(p.getAsJsonObject(), "empleados")) {
                String foto = txt(emp.getAsJsonObject(), "foto");
                if (foto.length() > 3 && foto.substring(3).replace("\\", "/").equals(ruta)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** PNG de 64x64 de un solo color (elegido por la ruta). */
    private static byte[] png(String ruta) {
        int lado = 64;
        int color = 0x406080 + (ruta.hashCode() & 0x3F3F3F);
        byte[] filas = new byte[lado * (1 + lado * 3)];
        for (int y = 0, i = 0; y < lado; y++) {
            filas[i++] = 0;
            for (int x = 0; x < lado; x++) {
                filas[i++] = (byte) (color >> 16);
                filas[i++] = (byte) (color >> 8);
                filas[i++] = (byte) color;
            }
        }
        Deflater d = new Deflater();
        d.setInput(filas);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        bloque(out, "IHDR", ByteBuffer.allocate(13).putInt(lado).putInt(lado).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        bloque(out, "IDAT", z.toByteArray());
        bloque(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void bloque(ByteArrayOutputStream out, String tipo, byte[] datos) {
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(datos);
        out.writeBytes(ByteBuffer.allocate(4).putInt(datos.length).array());
        out.writeBytes(t);
        out.writeBytes(datos);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
