package com.mobile.securitas.v2.services;

import android.os.Bundle;

/**
 * Eventos de EventBus que piden abrir otra pantalla: la de panico enviado, el ingreso manual de un
 * invitado y los datos del usuario de un QR leido (el bundle lleva "tokenQR").
 */
public class EventosRedirect {

    public static class GoToPanico {
    }

    public static class GoIngresoManualDeInvitado {
    }

    public static class GoToUsuarioQR {
        public final Bundle bundle;

        public GoToUsuarioQR(Bundle bundle) {
            this.bundle = bundle;
        }
    }
}
