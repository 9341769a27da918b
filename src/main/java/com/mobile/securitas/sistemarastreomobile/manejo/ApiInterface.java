/*
 * Retrofit declarations for the server whose base URL and converters ApiClient sets up. Every
 * method here is POST except getDisclamer, which is a GET. Replies come wrapped in
 * ContenedorResponse, whose error block callers check. Methods that declare the data type get it
 * parsed into that type. On the raw ContenedorResponse ones Gson leaves data as generic maps and
 * lists, which callers must convert themselves.
 */
package com.mobile.securitas.sistemarastreomobile.manejo;

import com.mobile.securitas.sistemarastreomobile.model.App_Reenvio_Qr;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.RecuperarPassRequest;
import com.mobile.securitas.sistemarastreomobile.model.TipoServicio;
import com.mobile.securitas.sistemarastreomobile.model.TokenUsuario;
import com.mobile.securitas.sistemarastreomobile.model.Usuario;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;
import com.mobile.securitas.sistemarastreomobile.model.requestAlerta;
import com.mobile.securitas.v2.model.AreasComunes;
import com.mobile.securitas.v2.model.ConfigBotonesApp;
import com.mobile.securitas.v2.model.DetalleReserva;
import com.mobile.securitas.v2.model.Proveedor;
import com.mobile.securitas.v2.model.RequestCancelarReserva;
import com.mobile.securitas.v2.model.RequestReserva;
import com.mobile.securitas.v2.model.ResponseValidarQr;
import com.mobile.securitas.v2.model.SitesCliente;
import com.mobile.securitas.v2.model.TipoServicioApp;
import com.mobile.securitas.v2.model.TipoServicioHijo;
import com.mobile.securitas.v2.model.TurnosDisponibles;
import com.mobile.securitas.v2.model.VisitanteFecha;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Servicios REST del servidor de monitoreo. Cada metodo es POST a "api/<metodo>"; el objeto o la
 * lista va como JSON en el cuerpo y los valores simples como parametros de consulta.
 */
public interface ApiInterface {

    /**
     * The Gson converter registered in ApiClient serializes the DataLogin into the request body.
     */
    @POST("api/login")
    Call<ContenedorResponse> login(@Body DataLogin datosLogin);

    @POST("api/recuperarPass")
    Call<ContenedorResponse> recuperarPass(@Body RecuperarPassRequest request);

    /** Terminos y condiciones en HTML, como texto plano. */
    @GET("api/getDisclamer")
    Call<String> getDisclamer();

    /**
     * A POST with no body; the user travels only in the query string.
     */
    @POST("api/getNotificaciones")
    Call<ContenedorResponse> getNotificaciones(@Query("usuario") String usuario);

    /**
     * rowid selects the single notification to archive.
     */
    @POST("api/archivarNotificacion")
    Call<ContenedorResponse> archivarNotificacion(@Query("rowid") int rowid);

    @POST("api/updateToken")
    Call<ContenedorResponse> updateToken(@Body TokenUsuario tokenUsuario);

    /**
     * The alert is the body; id_pr and cd_cliente identify the sender from the login data.
     */
    @POST("api/enviarAlerta")
    Call<ContenedorResponse> enviarAlerta(@Body requestAlerta alerta, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente);

    /**
     * Many of the writes below share this shape: a list in the body plus the login's id_pr and
     * cd_cliente as query values.
     */
    @POST("api/guardarUsuariosRelacionados")
    Call<ContenedorResponse> guardarUsuariosRelacionados(@Body List<Usuario> usuarios, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente);

    @POST("api/guardarEventos")
    Call<ContenedorResponse> guardarEventos(@Body List<Evento> eventos, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente);

    /**
     * Deletions also send cuenta_imix next to the two login ids.
     */
    @POST("api/eliminarEvento")
    Call<ContenedorResponse> eliminarEvento(@Body List<Evento> eventos, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente, @Query("cuenta_imix") String cuenta_imix);

    /**
     * VisitantesRepository uses this both for queued sends and for site invitations.
     */
    @POST("api/guardarVisitantes")
    Call<ContenedorResponse> guardarVisitantes(@Body List<VisitantesResp> visitantes, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente);

    @POST("api/eliminarVisitante")
    Call<ContenedorResponse> eliminarVisitante(@Body List<Visitante> visitantes, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente, @Query("cuenta_imix") String cuenta_imix);

    /**
     * Unlike the other deletions this one carries only a body, with no login query values.
     */
    @POST("api/eliminarVisita")
    Call<ContenedorResponse> eliminarVisita(@Body VisitanteFecha visitanteFecha);

    /**
     * Same list-plus-three-ids shape as the deletions.
     */
    @POST("api/guardarSiteCliente")
    Call<ContenedorResponse> guardarSiteCliente(@Body List<SitesCliente> sites, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente, @Query("cuenta_imix") String cuenta_imix);

    /**
     * Resending an event invitation and resending a visitor invitation take the same
     * App_Reenvio_Qr body and differ only in path.
     */
    @POST("api/reenviarInvitacionEvento")
    Call<ContenedorResponse> reenviarInvitacionEvento(@Body App_Reenvio_Qr reenvio, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente);

    @POST("api/reenviarInvitacionVisitante")
    Call<ContenedorResponse> reenviarInvitacionVisitante(@Body App_Reenvio_Qr reenvio, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente);

    @POST("api/enviarTipoDeServicio")
    Call<ContenedorResponse> enviarTipoDeServicio(@Body TipoServicio servicio, @Query("id_pr") int id_pr, @Query("cd_cliente") String cd_cliente);

    /**
     * Both the reservation request and its cancellation below carry everything in the body.
     */
    @POST("api/reservarTurno")
    Call<ContenedorResponse> reservarTurno(@Body RequestReserva request);

    /**
     * From here on the declared type parameter lets Gson build data as the named model instead of
     * generic maps.
     */
    @POST("api/getConfiguracionBoton")
    Call<ContenedorResponse<ConfigBotonesApp>> getConfiguracionBoton();

    @POST("api/getListaProvedores")
    Call<ContenedorResponse<List<Proveedor>>> getListaProvedores(@Query("cuenta_imix") String cuenta_imix);

    @POST("api/getServicios")
    Call<ContenedorResponse<List<TipoServicioApp>>> getServicios(@Query("idioma") String idioma);

    /**
     * tipo_servicio is a service code from getServicios; both calls pass idioma so the server can
     * answer in that language.
     */
    @POST("api/getSubTiposServicio")
    Call<ContenedorResponse<List<TipoServicioHijo>>> getSubTiposServicio(@Query("tipo_servicio") int tipo_servicio, @Query("idioma") String idioma);

    @POST("api/getAreasComunes")
    Call<ContenedorResponse<List<AreasComunes>>> getAreasComunes(@Query("cuenta_imix") String cuenta_imix);

    /** fecha: "dd/MM/yyyy". */
    @POST("api/getTurnosDisponibles")
    Call<ContenedorResponse<List<TurnosDisponibles>>> getTurnosDisponibles(@Query("cd_area") Integer cd_area, @Query("usuario") String usuario, @Query("fecha") String fecha);

    /**
     * cd_area is an Integer, so a null value makes Retrofit omit the parameter rather than send
     * it.
     */
    @POST("api/getDetalleReservas")
    Call<ContenedorResponse<List<DetalleReserva>>> getDetalleReservas(@Query("cuenta_imix") String cuenta_imix, @Query("cd_area") Integer cd_area, @Query("usuario") String usuario, @Query("fecha") String fecha);

    @POST("api/cancelarReserva")
    Call<ContenedorResponse<DetalleReserva>> cancelarReserva(@Body RequestCancelarReserva request);

    /**
     * Validates a QR token for an account. The manual variant below identifies the person by
     * cedula and the provider code.
     */
    @POST("api/validarQR")
    Call<ContenedorResponse<ResponseValidarQr>> validarQR(@Query("token") String token, @Query("cuenta_imix") String cuenta_imix);

    @POST("api/validarQRManual")
    Call<ContenedorResponse<ResponseValidarQr>> validarQRManual(@Query("cedula") String cedula, @Query("cuenta_imix") String cuenta_imix, @Query("cd_proveedor") int cd_proveedor);
}
