/*
 * Shows terms passed in as HTML and sends the user on according to whether the acceptance box is
 * ticked when Continue is pressed. Accepting records the acceptance through the inherited AsyncT
 * task and opens InicioActivity, while not accepting returns to the v2 Loggin screen. Either way
 * this screen finishes, so Back does not reopen it.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

public class Disclaimer extends BaseActivity {

    private Button btnContinuar;
    private TextView txtDisclaimer;
    private CheckBox rbAcepto;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        setElementos();

        setTextDisclaimer();

        setHandlers();

    }


    public void setElementos()
    {
        btnContinuar = findViewById(R.id.btnContinuarTerminos);
        // The button is always enabled; the checkbox is read only when the button is pressed, to
        // choose where to go next.
        btnContinuar.setEnabled(true);
        txtDisclaimer = findViewById(R.id.txtTerminos);
        rbAcepto = findViewById(R.id.rbAcepto);
    }

    private void setTextDisclaimer()
    {
        // Expects the launching intent to carry the extra "terminos"; because it goes through
        // Html.fromHtml, its markup is shown as styled text.
        txtDisclaimer.setText(Html.fromHtml(getIntent().getExtras().getString("terminos")));
    }


    @Override
    protected boolean useToolbar() {
        return false;
    }

    private void setHandlers()
    {
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent xintent;
                if (rbAcepto.isChecked()) {
                    //grabamos
                    xutil = new Utils(Disclaimer.this);
                    DataLogin datosLogin = xutil.getDatosLogin();
                    PreRegistro preregistro = xutil.getPreRegistro();
                    // Before being turned into JSON, the login data takes cd_cliente and id_pr
                    // from the stored pre-registration; the JSON, the label "grabarterminos" and
                    // "98" then go to the task in that order.
                    datosLogin.setCd_cliente(preregistro.getCd_cliente());
                    datosLogin.setId_pr(preregistro.getId_pr());
                    String xjson = gson.toJson(datosLogin);
                    String[] values = new String[3];
                    values[0] = xjson;
                    values[1] = "grabarterminos";
                    values[2] = "98";

                    new AsyncT().execute(values);

                    xintent = new Intent(Disclaimer.this, InicioActivity.class);
                } else
                    xintent = new Intent(Disclaimer.this, com.mobile.securitas.v2.ui.activitys.Loggin.class)
                        .putExtra("vienede","terminos");
                startActivity(xintent);
                finish();
            }
        });
    }

    @Override
    protected void search(Editable editable) {

    }
}
