package com.mobile.securitas.v2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.AgregarVisitAdapters;
import com.mobile.securitas.sistemarastreomobile.utilities.RecyclerItemClickListener;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.ListaDeFechas;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.v2_MasVisitantes;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragmento AgregarEvento
 * Aquí se configura la logica del fragmento AgregarEvento
 */

//Implementa la funcionalidad de un clic de un item y un touch en la pantalla
public class AgregarEvento extends Fragment implements View.OnTouchListener, AdapterView.OnItemClickListener {

    private Button btn_reenviar_evento, btnGuardarNuevoEvento;
    private EditText TxtDescripcion, TxtFecha;
    private Date DateFecha;
    private AutoCompleteTextView editTextVisitantes;
    private ImageView cerrar;
    private String fecha;
    private Utils xutil;

    //Lista de RecyclerView para cargar visitantes y su adaptador
    private RecyclerView mRecyclerView;
    private ArrayAdapter<Visitante> adapter;
    private RecyclerView.Adapter mAdapter;
    private final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());

    /**
     * _visitantes holds the visitors already chosen and is the same list shown by mRecyclerView.
     * _cdVisitantes holds their codes. Every add or remove updates both, and a visitor is either
     * here or in the autocomplete adapter, never in both.
     */
    private List<Visitante> _visitantes = new ArrayList<Visitante>();
    private List<Integer> _cdVisitantes = new ArrayList<Integer>();
    private final Calendar myCalendar = Calendar.getInstance();

    private LinearLayout ll_datos_evento;

    //titulo de nuevo evento o nueva visita
    private TextView txt_titulo_nuevo_agenda;

    public ListaDeFechas fechasCalendarioList;
    public LocalDate selectedDate;
    public int tipo;

    /**
     * Metodo Inicializador del fragmento
     *
     * @param inflater           - Se encarga del layout
     * @param container          - Se encarga de la vista
     * @param savedInstanceState - Instancia salvada del Bundle
     * @return Se devuelve la vista traida junto con sus datos seteados
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.v2_activity_agregar_evento, container, false);

        SetElementos(v);
        setHandlerElements();
        setmAdapter();
        setAutoCompleteText();

        //obtenemos del bundle si es nueva visita o evento
        setExtas();

        //Logica de botone y textos en caso de ser NUEVA VISITA
        btn_reenviar_evento.setVisibility(View.GONE);
        // The same 13 and 14 values choose what the save button does in setHandlerElements.
        if (tipo == 13) {
            ll_datos_evento.setVisibility(View.GONE);
            //cambio en caso de nueva visita la fecha solo se muestra el texto
            txt_titulo_nuevo_agenda.setText(getText(R.string.txt_nuevo_vista));
        }
        //textos en caso de ser NUEVO EVENTO
        if (tipo == 14) {
            txt_titulo_nuevo_agenda.setText(getText(R.string.txt_nuevo_evento));
        }
        return v;
    }

    /**
     * Metodo que se encarga de obtener los valores de los argumentos del fragmento
     */
    private void setExtas() {
        // When "tipo" is missing, 9999 matches neither 13 nor 14, so the title, the layout and the
        // save button are left as they are. The fragment must be created with arguments.
        tipo = getArguments().getInt("tipo", 9999);
        selectedDate = (LocalDate) getArguments().getSerializable("fechaSelectLocalDate");
    }


    /**
     * Metodos que se encarga de saber si la pantalla esta hay un toque de la misma
     *
     * @param v     - Recibe la vista
     * @param event - Recibe un evento para saber donde toco la pantalla
     * @return Devuelve false para no consumir el toque
     */
    //touch sobre el icono derecho del editText de visitantes
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the compound drawables is the right-hand one, and only a release inside
            // its width opens the full visitor picker. The field must have a right drawable,
            // because that array slot is empty otherwise.
            if (event.getRawX() >= (editTextVisitantes.getRight() - editTextVisitantes.getCompoundDrawables()[2].getBounds().width())) {
                Intent intent = new Intent(getContext(), v2_MasVisitantes.class);
                intent.putExtra("Visitantes", Utils.gson.toJson(_visitantes));
                // onActivityResult does not check this request code; any RESULT_OK result is
                // applied.
                startActivityForResult(intent, 0);
            }
        }
        // Returning false lets the field still take focus and typing.
        return false;
    }

    /**
     * Metodo Inicializador del fragmento
     * Establece los elementos de la vista
     *
     * @param v - recibe la vista del layout
     */
    //Inicializo elementos en pantalla
    private void SetElementos(View v) {
        editTextVisitantes = v.findViewById(R.id.editTextVisitantes);

        TxtDescripcion = v.findViewById(R.id.editTextDescripcion);

        TxtFecha = v.findViewById(R.id.editTextFecha);

        cerrar = v.findViewById(R.id.img_cerrars_nuevo_evento);

        xutil = new Utils(getContext());

        btn_reenviar_evento = v.findViewById(R.id.btn_reenviar_evento);

        btnGuardarNuevoEvento = v.findViewById(R.id.btnGuardarNuevoEvento);

        txt_titulo_nuevo_agenda = v.findViewById(R.id.txt_titulo_nuevo_agenda);

        ll_datos_evento = v.findViewById(R.id.ll_datos_evento);

        mRecyclerView = v.findViewById(R.id.rvVisitantes);
    }

    /**
     * Metodo para configurar los botones en pantalla para que reaccionen al toque
     */
    //Configuro listener y handler elements
    private void setHandlerElements() {
        editTextVisitantes.setOnTouchListener(this);
        editTextVisitantes.setOnItemClickListener(this);

        //Cierro pantalla
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InicioActivity) getContext()).onBackPressed();
            }
        });

        //Metodo de boton GUARDAR NUEVO EVENTO
        btnGuardarNuevoEvento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AGREGA NUEVO EVENTO
                if (tipo == 14) {
                    AgregarEvent();
                }
                //AGREGAR NUEVA VISITA
                if (tipo == 13) {
                    AgregarInvitado();
                }
            }
        });
    }

    /**
     * Metodo que se encarga de generar la lista de Visitantes
     * Se maneja la accion de borrar o editar un visitante
     */
    private void setmAdapter() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AgregarVisitAdapters(_visitantes);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the remove area of a row changes the selection. Other taps just log.
                if (view.getId() == R.id.layoutRemoveVisitante) {
                    Visitante visitante = _visitantes.remove(position);

                    // The removed visitor goes back to the suggestions so it can be picked again.
                    adapter.add(visitante);
                    mAdapter.notifyItemRemoved(position);
                    // Integer.valueOf makes this remove(Object), which removes the code itself.
                    // Passing an int would remove by index instead.
                    _cdVisitantes.remove(Integer.valueOf(visitante.getCd_visitante()));
                } else {
                    Log.e("ERROR", "Aca hay que editar el visitante");
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));
    }

    /**
     * Registra el EventBus
     */
    //Inicio el servicio EventBus para actualizar los datos
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Detiene el servicio del EventBus
     */
    //Detengo el servicio EventBus
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Metodo que se encarga parte de las acciones del EventBus
     *
     * @param event - Recibe el evento de que Visitante quitaron
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void addRemoveVisitante(EventBussEvents.RemoveVisitanteEvent event) {
        // Sticky events are delivered again on every register. Removing it first stops the same
        // removal from running again on the next onResume.
        EventBus.getDefault().removeStickyEvent(EventBussEvents.RemoveVisitanteEvent.class);
        // event.position must be a valid index into _visitantes.
        Visitante visitante = _visitantes.remove(event.position);
        adapter.add(visitante);
        _cdVisitantes.remove(Integer.valueOf(visitante.getCd_visitante()));
        mAdapter.notifyItemRemoved(event.position);
    }

    /**
     * Metodo que se encarga de recibir los valores de V2_MasVisitantes y cargar los visitantes seleccionados
     *
     * @param requestCode - Es un numero de solicitud para ser rastreado
     * @param resultCode  - Es un resultado que viene
     * @param data        - Es la data que devuelve la activity
     */
    //Resultado de la lista de cosas del "agregar visitantes y cargarlas en recycle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, data must carry all three extras as JSON. A missing one parses to null and
        // the addAll below would fail.
        if (resultCode == Activity.RESULT_OK) {
            String visitanteschecked = data.getStringExtra("VisitantesChecked");
            String visitantesNo = data.getStringExtra("VisitantesNotChecked");
            String cdVisitantes = data.getStringExtra("CdVisitantes");
            List<Visitante> visitantes = InicioActivity.gson.fromJson(visitanteschecked, new TypeToken<List<Visitante>>() {
            }.getType());
            ArrayList<Visitante> visitantesNoCheck = InicioActivity.gson.fromJson(visitantesNo, new TypeToken<ArrayList<Visitante>>() {
            }.getType());
            List<Integer> listCdVisitantes = InicioActivity.gson.fromJson(cdVisitantes, new TypeToken<ArrayList<Integer>>() {
            }.getType());

            // The picker's result replaces the selection completely rather than merging with it,
            // so all three collections are rebuilt together.
            _visitantes.clear();
            _visitantes.addAll(visitantes);
            // The whole list changed, so single-item notifications would not be enough.
            mAdapter.notifyDataSetChanged();

            adapter.clear();
            adapter.addAll(visitantesNoCheck);

            _cdVisitantes.clear();
            _cdVisitantes.addAll(listCdVisitantes);
        }
    }

    /**
     * Metodo para saber qué invitado de la lista cliqueó el usuario
     *
     * @param parent   - La lista desplegable del autocompletado
     * @param view     - La vista del item cliqueado
     * @param position - Posicion del item en la lista
     * @param id       - Id del item
     */
    //object clic row
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position refers to the suggestions currently filtered by the typed text, not the full
        // visitor list.
        Visitante visitante = adapter.getItem(position);
        adapter.remove(visitante);
        _visitantes.add(visitante);
        // This is the same code that the removals look up with remove(Object).
        _cdVisitantes.add(Integer.valueOf(visitante.getCd_visitante()));
        // The visitor was appended, so the new row is the last index.
        mAdapter.notifyItemInserted(_visitantes.size() - 1);
        // Clearing the text resets the filter for the next search.
        editTextVisitantes.setText(null);
    }

    /**
     * Método para obtener la lista de invitados y cargarlos al autocompletarText para facilitar la
     * busqueda del que quiera
     */
    //Metodo para mostrar lista de VISITANTES registrados
    public void setAutoCompleteText() {
        // The suggestions show each Visitante through its toString, and they start with every
        // visitor of the account data, before any is chosen.
        adapter = new ArrayAdapter<Visitante>(getContext(), R.layout.item_list_visitantes, xutil.getListaVisitantes());

        editTextVisitantes.setAdapter(adapter);
    }

    /**
     * Metodo para agregar un nuevo evento
     */
    //Agregar nuevo evento
    public void AgregarEvent() {
        //Obtener los Strings de EditText
        String descripcion = TxtDescripcion.getText().toString();
        String fecha = TxtFecha.getText().toString();

        //FALTA QUE TOME LA FECHA Y LA DESCRIPCION
        if (descripcion.isEmpty()) {
            TxtDescripcion.setError("Debe ingresar nombre");
        }
    }

    /**
     * Metodo para agregar un nuevo invitado
     */
    //Agregar Nuevo invitado
    public void AgregarInvitado() {
        xutil.getPreRegistro();


        if (_cdVisitantes.size() < 0) {
            String codigos = ((InicioActivity) getContext()).gson.toJson(xutil.getListaEventos());
            Log.e("AgregarInvitado", "AgregarInvitado");

        }
    }
}
