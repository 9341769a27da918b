/*
 * Screen for adding a visitor: it takes name, surname, ID number and phone, lets the user choose
 * visit dates and events dated today or later, and saves the result. _visitas and _eventos are the
 * shared state. Tab fragments change them through sticky EventBus events, the Visitas and
 * EventosDelVisitante screens replace them through onActivityResult, and AgregarVisit reads them.
 * On save, the visitor goes into local storage, checked events record it, and the stored events
 * are updated. Every visitor is then handed with its event links to VisitantesRepository, and the
 * new visitor is returned as JSON. A contact picker can prefill name and phone.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.data.VisitantesRepository;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesEvento;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;
import com.mobile.securitas.sistemarastreomobile.utilities.TabsVisitanteAdapter;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.FechasTabFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgregarVisitante extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener {
    private EditText TxtNombre, TxtApellido, TxtCedula, TxtTelefono;
    private Button BtnVisitas, BtnEventos;
    private ImageButton btn_buscar_contactos;
    TabsVisitanteAdapter adapterTabs;
    /**
     * Chosen visit dates; the same list is given to the tab adapter and is replaced wholesale when
     * Visitas returns a JSON list.
     */
    private List<Date> _visitas = new ArrayList<>();
    /**
     * After SetElementos this holds only events dated today or later, and each Evento's check flag
     * marks whether the new visitor joins it.
     */
    private List<Evento> _eventos = new ArrayList<>();
    /**
     * Read from the onlyVisit intent extra; when true, the button row, tabs and pager are hidden.
     */
    private boolean onlyVisit;
    private FrameLayout frameScreen;

    BaseActivity.AsyncT asyncT;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike unhandled items, the add action consumes the event by returning true after
        // AgregarVisit.
        switch (item.getItemId()){
            case R.id.action_agregar:
                AgregarVisit();
            break;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_agregar_visitante, menu);
        return true;
    }

    private Utils xutil;

    // Fun that execute when activity is starting
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_visitantes);

        asyncT = new BaseActivity.AsyncT();

        // Set Elements
        SetElementos();
        // Set events
        SetHandlerElements();
        // Must run before the onlyVisit check below, which reads the flag set here.
        GetExtras();

        if (this.onlyVisit) {
            findViewById(R.id.botoneraVisit).setVisibility(View.GONE);
            findViewById(R.id.tab_layout).setVisibility(View.GONE);
            findViewById(R.id.pager).setVisibility(View.GONE);
        }

        // Must precede calcAlturaCalendario, whose layout callback reads adapterTabs.
        setTabs();

        setTitle("Agregar Visitante");

        calcAlturaCalendario();
    }

    // Scales the calendar tile height to the space left once the layout is measured
    private void calcAlturaCalendario(){

        // Space kept for the rest of the form; only the height left over beyond this counts toward
        // the calendar.
        final float alturaPorElementos = convertDpToPixel(230, this);
        final int alturaBaseTileDP = 40;
        final int _alturaMaxima = 800;

        final ViewPager viewPager = findViewById(R.id.pager);

        frameScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Removed at once so the tile height is computed for the first completed layout
                // only.
                frameScreen.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float alturaMontoCalendario = frameScreen.getHeight() - alturaPorElementos;
                int alturaFinal = alturaBaseTileDP;
                // Tiles stay at 40 dp unless the leftover exceeds 800; e.g. a 2060 px frame with
                // 460 px kept leaves 1600, giving 40 × 1600 / 800 = 80 dp, while a 1200 px frame
                // leaves 740 and stays at 40.
                if(alturaMontoCalendario > _alturaMaxima) {
                    alturaFinal = (int)(alturaBaseTileDP * (alturaMontoCalendario / (float) _alturaMaxima ));
                }
                // The cast treats tab 0 as the dates fragment, and the height is applied only
                // while it is attached.
                FechasTabFragment fechasTabFragment = (FechasTabFragment) adapterTabs.getItem(0);
                if (fechasTabFragment != null && fechasTabFragment.isAdded()) {
                    fechasTabFragment.calendarView.setTileHeightDp(alturaFinal);
                }
            }
        });
    }

    private void setTabs() {
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);
        // The adapter gets the tab count already in the layout plus the current date and event
        // lists.
        adapterTabs = new TabsVisitanteAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), _visitas, _eventos);
        viewPager.setAdapter(adapterTabs);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));


        // This extra listener hides the keyboard before moving the pager to the chosen tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here delivers sticky events posted while another screen was in front as soon
        // as this one resumes.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void addFechaVisita(EventBussEvents.AddFechaEvent event) {
        // Each sticky event is removed on delivery so the next registration does not replay it and
        // add the date twice.
        EventBus.getDefault().removeStickyEvent(EventBussEvents.AddFechaEvent.class);
        _visitas.add(event.date);
        adapterTabs.setVisitas(_visitas);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void removeFechaVisita(EventBussEvents.RemoveFechaEvent event) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.RemoveFechaEvent.class);
        // Relies on Date equality and drops the first matching date only.
        _visitas.remove(event.date);
        adapterTabs.setVisitas(_visitas);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void addEvetoVisitante(EventBussEvents.AddEventoVisitanteEvent event) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.AddEventoVisitanteEvent.class);
        // Events are matched by code rather than by instance, and every match gets its check flag
        // set; the adapter is not refreshed here.
        for (int i = 0; i < _eventos.size(); i++) {
            if (event.evento.get_cd_evento() == _eventos.get(i).get_cd_evento()) {
                _eventos.get(i).setCheck(true);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void removeEventoVisitante(EventBussEvents.RemoveEventoVisitanteEvent event) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.RemoveEventoVisitanteEvent.class);
        for (int i = 0; i < _eventos.size(); i++) {
            if (event.evento.get_cd_evento() == _eventos.get(i).get_cd_evento()) {
                _eventos.get(i).setCheck(false);
            }
        }
    }

    private void GetExtras() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            onlyVisit = bundle.getBoolean("onlyVisit");
        }
    }

    private void SetElementos(){

        TxtNombre = findViewById(R.id.editTextNombre);
        TxtApellido = findViewById(R.id.editTextApellido);
        TxtTelefono = findViewById(R.id.editTextTelefono);
        TxtCedula = findViewById(R.id.editTextCedula);
        BtnVisitas = findViewById(R.id.btnVisitas);
        BtnEventos = findViewById(R.id.btnEventos);
        btn_buscar_contactos = findViewById(R.id.btn_buscar_contactos);
        frameScreen = findViewById(R.id.frameScreen);
        xutil = new Utils(this);
        List<Evento> lista = xutil.getListaEventos();
        _eventos = lista;
        // Keep only events from today onwards
        List<Evento> eventosFuturos = new ArrayList<>();
        // The cutoff is today's date without time, so any event dated today passes the filter.
        Date fecharServer = Calendario.getDateWithoutTime(new Date());
        for (Evento evento : lista) {
            if (evento.getFecha().compareTo(fecharServer) >= 0) {
                eventosFuturos.add(evento);
            }
        }
        _eventos = eventosFuturos;
    }

    private void SetHandlerElements(){

        TxtNombre.setOnTouchListener(this);
        TxtApellido.setOnTouchListener(this);
        TxtCedula.setOnTouchListener(this);
        TxtTelefono.setOnTouchListener(this);
        BtnEventos.setOnTouchListener(this);
        BtnVisitas.setOnTouchListener(this);
        btn_buscar_contactos.setOnTouchListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Both screens started with request code 0 return here; only one list is replaced,
            // dates taking precedence when both extras exist.
            String visitas = data.getStringExtra("Visitas");
            String eventos = data.getStringExtra("Eventos");
            if (visitas != null) {
                _visitas = gson.fromJson(visitas, new TypeToken<ArrayList<Date>>(){}.getType());
            } else if (eventos != null) {
                _eventos = gson.fromJson(eventos, new TypeToken<ArrayList<Evento>>(){}.getType());
            }
        }

        // 22 is the request code the contact picker is started with in onTouch.
        if (requestCode == 22){
            Cursor c = null;
            try {
                Uri CONTENT_URI = data.getData();
                String[] CAMPOS = { ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.Contacts.DISPLAY_NAME };
                c = getContentResolver().query(CONTENT_URI, CAMPOS, null, null, null);
                c.moveToFirst();
                String numero = c.getString(c.getColumnIndex(CAMPOS[0]));
                String nombre = c.getString(c.getColumnIndex(CAMPOS[1]));
                // The display name is split on spaces: the first word fills the name and only the
                // second, if present, the surname, so a three-word name drops its third word.
                String[] nombreSplit = nombre.split(" ");
                TxtNombre.setText(nombreSplit[0]);
                if (nombreSplit.length > 1) {
                    TxtApellido.setText(nombreSplit[1]);
                }
                TxtTelefono.setText(numero);
            }catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null) c.close();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Actions fire on finger lift, and returning false lets each view keep its normal touch
        // handling.
        if ((motionEvent.getAction() == MotionEvent.ACTION_UP )) {
            switch (view.getId()){
                case R.id.btnVisitas:
                    Intent intent = new Intent(this, Visitas.class);
                    intent.putExtra("Visitas", gson.toJson(_visitas));
                    startActivityForResult(intent, 0);
                break;
                case R.id.btnEventos:
                    Intent eventosIntent = new Intent(this, EventosDelVisitante.class);
                    eventosIntent.putExtra("Eventos", gson.toJson(_eventos));
                    startActivityForResult(eventosIntent, 0);
                break;
                case R.id.btn_buscar_contactos:
                    getPermisos(Manifest.permission.READ_CONTACTS, READ_CONTACTS);

                    Intent i = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                    startActivityForResult(i, 22);
                break;
            }
        }
        return false;
    }

    /**
     * Returns true, after setting the field error, when the typed phone exactly equals any stored
     * visitor's phone.
     */
    private boolean validarTelefono() {
        String telefono = TxtTelefono.getText().toString();
        for (Visitante visitante : xutil.getListaVisitantes()) {
            if (visitante.getTelefono().equals(telefono)) {
                TxtTelefono.setError("El teléfono ya está asignado al visitante " + visitante.getNameYAPe() + ". Verifique su lista de visitantes.");
                return true;
            }
        }
        return false;
    }

    // Stores the new visitor locally and saves all visitors with their event links
    public void AgregarVisit(){

        String nombre = TxtNombre.getText().toString();
        String apellido = TxtApellido.getText().toString();
        String cedula = TxtCedula.getText().toString();
        String telefono = TxtTelefono.getText().toString();

        boolean cancel = false;

        if (nombre.isEmpty()) {
            TxtNombre.setError("Debe ingresar nombre");
            cancel = true;
        }

        if (apellido.isEmpty()) {
            apellido = "";
        }

        if (telefono.isEmpty()) {
            TxtTelefono.setError("Debe ingresar el teléfono");
            cancel = true;
        }

        if (validarTelefono()) {
            cancel = true;
        }

        if (!cancel) {
            PreRegistro preRegistro = xutil.getPreRegistro();

            // Existing visitors are rebuilt with a link for every kept event whose visitor codes
            // include them, so the save sends the complete set, not just the new visitor.
            List<Visitante> listaVisitantes = xutil.getListaVisitantes();
            List<VisitantesResp> listaGuardarVisitantes = new ArrayList<>();
            for (Visitante visit : listaVisitantes) {
                VisitantesResp vResp = new VisitantesResp(visit);
                for (Evento eventoActual : _eventos) {
                    if (eventoActual.getVisitantes().contains(visit.getCd_visitante())){
                        vResp.getVisitantesEventos().add(new VisitantesEvento(
                                preRegistro.getId_pr(),
                                eventoActual.get_cd_evento(),
                                visit.getCd_visitante(),
                                "tomcatapp",
                                Calendar.getInstance().getTime()
                        ));
                    }
                }
                listaGuardarVisitantes.add(vResp);
            }
            // The new visitor's code comes from getLastCd(1), and it carries the chosen visit
            // dates.
            Visitante visitante = new Visitante(nombre, apellido, cedula, xutil.getLastCd(1), preRegistro.getId_pr(), telefono, preRegistro.getCd_cliente(), _visitas);
            xutil.addVisitanteList(visitante);
            VisitantesResp vRespActual = new VisitantesResp(visitante);

            for (Evento eventoActual : _eventos) {
                if (eventoActual.isCheck()){
                    eventoActual.addVisitante(visitante.getCd_visitante());
                    vRespActual.getVisitantesEventos().add(new VisitantesEvento(
                            preRegistro.getId_pr(),
                            eventoActual.get_cd_evento(),
                            visitante.getCd_visitante(),
                            "tomcatapp",
                            Calendar.getInstance().getTime()
                    ));
                }
                // Flags are cleared on every event after use so the selection is not stored with
                // the events.
                eventoActual.setCheck(false);
            }
            // _eventos holds only the events from today on: they replace their stored copies, and
            // the stored past events are kept.
            List<Evento> eventosGuardados = xutil.getListaEventos();
            for (Evento eventoActual : _eventos) {
                for (int i = 0; i < eventosGuardados.size(); i++) {
                    if (eventosGuardados.get(i).get_cd_evento() == eventoActual.get_cd_evento()) {
                        // Matched by code, each stored copy of a kept event is replaced by the
                        // in-memory one, which now lists the new visitor; past events stay as
                        // stored.
                        eventosGuardados.set(i, eventoActual);
                    }
                }
            }
            xutil.setListaEventos(eventosGuardados);

            listaGuardarVisitantes.add(vRespActual);
            // The repository receives the existing visitors followed by the new one.
            VisitantesRepository.getInstance().guardarVisitantes(listaGuardarVisitantes);


            Toast.makeText(getApplicationContext(), "Visitante guardado correctamente.", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent();
            // The caller gets the new visitor serialized with the inherited gson instance.
            intent.putExtra("Visitante", gson.toJson(visitante));
            setResult(RESULT_OK, intent);
            finish();



        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void search(Editable text) {/* No implement */}
}
