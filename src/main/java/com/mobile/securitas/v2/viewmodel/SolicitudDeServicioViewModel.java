/*
 * Gathers a service-request form in LiveData (date range, type, subtype, description, address) and
 * submits it. initData seeds the type and subtype from the Bundle that opened the screen.
 * enviarSolicitud reads every current value into a TipoServicio and hands it to guardarSolicitud,
 * which posts it and reports the result to the stored OnEnviarTipoServicioListener.
 * enviarSolicitud dereferences the dates, the type and the subtype, so these must be non-null when
 * it runs. All setters use postValue, so a value set moments before sending may not yet be visible
 * to getValue.
 */
package com.mobile.securitas.v2.viewmodel;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.TipoServicio;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.TipoServicioApp;
import com.mobile.securitas.v2.model.TipoServicioHijo;

import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SolicitudDeServicioViewModel extends ViewModel {

    private static final String TAG = "SolicitudDeServicioViewModel";

    public Utils xutils = new Utils(Initializer.getAppContext());
    /**
     * Both ends of the range default to today, so an untouched form requests a single day.
     */
    private MutableLiveData<LocalDate> fechaDesde = new MutableLiveData<>(LocalDate.now());
    private MutableLiveData<LocalDate> fechaHasta = new MutableLiveData<>(LocalDate.now());
    private MutableLiveData<TipoServicioApp> tipo_de_servicio = new MutableLiveData<>();
    private MutableLiveData<TipoServicioHijo> subtipo_de_servicio = new MutableLiveData<>();
    private MutableLiveData<String> descripcion = new MutableLiveData<>("");
    private MutableLiveData<String> direcccion = new MutableLiveData<>("");
    /**
     * Held as a plain field; both callbacks check it for null, so a request sent without a
     * listener completes silently.
     */
    private OnEnviarTipoServicioListener listener;

    public MutableLiveData<String> getDirecccion() {
        return direcccion;
    }

    /**
     * postValue can be called from any thread; getValue reflects the new text only after the main
     * thread has run the posted update.
     */
    public void setDirecccion(String  direcccion) {
        this.direcccion.postValue(direcccion);
    }

    public MutableLiveData<String> getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.postValue(descripcion);
    }

    public OnEnviarTipoServicioListener getListener() {
        return listener;
    }

    public void setListener(OnEnviarTipoServicioListener listener) {
        this.listener = listener;
    }

    public MutableLiveData<LocalDate> getFechaDesde() {
        return fechaDesde;
    }

    public void setFechaDesde(LocalDate data) {
        this.fechaDesde.postValue(data);
    }

    public MutableLiveData<LocalDate> getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(LocalDate data) {
        this.fechaHasta.postValue(data);
    }

    public MutableLiveData<TipoServicioApp> getTipo_de_servicio() {
        return tipo_de_servicio;
    }

    public void setTipo_de_servicio(TipoServicioApp data) {
        this.tipo_de_servicio.postValue(data);
    }

    public MutableLiveData<TipoServicioHijo> getSubtipo_de_servicio() {
        return subtipo_de_servicio;
    }

    public void setSubtipo_de_servicio(TipoServicioHijo data) {
        this.subtipo_de_servicio.postValue(data);
    }

    /**
     * Missing keys make getSerializable return null, which is then posted as the type or subtype.
     */
    public void initData(Bundle bundle) {
        TipoServicioApp tipoServicioA = (TipoServicioApp) bundle.getSerializable("tipo_de_servicio");
        TipoServicioHijo servicioSelected = (TipoServicioHijo) bundle.getSerializable("subtipo_de_servicio");

        tipo_de_servicio.postValue(tipoServicioA);
        subtipo_de_servicio.postValue(servicioSelected);
    }

    public void enviarSolicitud() {
        ZoneId zoneId = ZoneId.systemDefault();

        // Each LocalDate becomes midnight in the device's time zone; in a UTC-5 zone that day maps
        // to 05:00 UTC.
        Date fechaDesde = Date.from(getFechaDesde().getValue().atStartOfDay(zoneId).toInstant());
        Date fechaHasta = Date.from(getFechaHasta().getValue().atStartOfDay(zoneId).toInstant());

        TipoServicio servicio = new TipoServicio();
        PreRegistro preRegistro = this.xutils.getPreRegistro();

        servicio.setDescripcion(descripcion.getValue());
        // The request timestamp is taken at send time, not when the form was opened.
        servicio.setFecha_solicitud(Calendar.getInstance().getTime());
        servicio.setCd_cliente(xutils.getCliente().getCd_cliente());
        // Only the codes of the chosen type and subtype are sent, not the objects.
        servicio.setTipo_servicio(getTipo_de_servicio().getValue().getTipo_servicio());
        servicio.setTipo_servicio_hijo(getSubtipo_de_servicio().getValue().getCd_servicio_hijo());
        servicio.setFecha_desde(fechaDesde);
        servicio.setFecha_hasta(fechaHasta);
        servicio.setDireccion(direcccion.getValue());
        servicio.setId_pr(preRegistro.getId_pr());

        String tabla = "tiposervicio";
        String cdTipo = "3";

        guardarSolicitud(servicio, tabla, cdTipo);
    }

    public void guardarSolicitud(TipoServicio servicio, String tabla, String cdTipo) {
        xutils.getDatosLogin();
        PreRegistro preRegistro = this.xutils.getPreRegistro();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Without a stored pre-registration, the server receives id 0 and an empty client code.
        int idPreRegistro = 0;
        String cliente = "";

        if (preRegistro != null) {
            idPreRegistro = preRegistro.getId_pr();
            cliente = preRegistro.getCd_cliente();
        }

        apiService.enviarTipoDeServicio(servicio, idPreRegistro, cliente)
                .enqueue(new Callback<ContenedorResponse>() {
                    @Override
                    public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {

                        if (listener != null) {
                            // Only exactly HTTP 200 counts; another 2xx such as 201 is reported as
                            // onError even with cd_error 0.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                // The envelope's cd_error distinguishes accepted (0) from rejected
                                // requests inside an HTTP 200 answer.
                                if (response.body().getError().getCd_error() == 0) {
                                    listener.onSuccess();
                                } else {
                                    listener.onError();
                                }
                            } else {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ContenedorResponse> call, Throwable throwable) {
                        // A network failure is logged and reported through the same onError as a
                        // server rejection.
                        Log.e(TAG, "Error al conectarse con el servidor", throwable);
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    public interface OnEnviarTipoServicioListener {

        void onSuccess();

        void onError();
    }
}
