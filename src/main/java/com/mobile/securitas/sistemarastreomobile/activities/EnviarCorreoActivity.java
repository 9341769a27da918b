package com.mobile.securitas.sistemarastreomobile.activities;

/**
 * Envío de un correo del cliente a la empresa: el formulario de Contactame (mensaje y datos del
 * cliente) enviado al servidor como solicitud de contacto. El título queda en el campo estático
 * de Contactame, porque Android crea la pantalla con el constructor sin argumentos.
 */
public class EnviarCorreoActivity extends Contactame {

    public EnviarCorreoActivity(String title) {
        super(title);
    }

    public EnviarCorreoActivity() {
    }
}
