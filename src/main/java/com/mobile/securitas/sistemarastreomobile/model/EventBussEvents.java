/*
 * Groups small message classes, each a static nested type with public final fields set once in its
 * constructor and no behavior of its own. Three of them, TimerEventFinish, TimerEventCancelar and
 * TimerEventDesactivarMsj, carry no fields, so their class is their whole content. The rest wrap
 * one or two values, such as a Date, an Evento, a CuentaImix, a position or a message.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.Date;

public class EventBussEvents
{

    public static class TimerEvent {
        public final String time;
        /**
         * Remaining milliseconds, carried next to the preformatted time string; nothing checks
         * that the two agree.
         */
        public final long millisUntilFinished;

        public TimerEvent(String time, long millisUntilFinished) {
            this.time = time;
            this.millisUntilFinished = millisUntilFinished;
        }
    }

    public static class TimerEventFinish {
    }

    public static class TimerEventCancelar {
    }
    public static class TimerEventDesactivarMsj {
    }

    public static class RemoveVisitanteEvent {
        public final int position;
        /**
         * Takes an Integer and unboxes it into the int field, so passing null throws
         * NullPointerException at construction.
         */
        public RemoveVisitanteEvent(Integer position)
        {
            this.position = position ;
        }

    }

    public static class AddEventoVisitanteEvent {
        public final Evento evento;
        public AddEventoVisitanteEvent(Evento evento)
        {
            this.evento = evento;
        }

    }

    public static class RemoveEventoVisitanteEvent {
        public final Evento evento;
        public RemoveEventoVisitanteEvent(Evento evento)
        {
            this.evento = evento;
        }

    }

    public static class AddFechaEvent {
        /**
         * Keeps the Date reference itself, so later changes to that Date object are visible
         * through the event; RemoveFechaEvent does the same.
         */
        public final Date date;
        public AddFechaEvent(Date date)
        {
            this.date = date;
        }

    }

    public static class RemoveFechaEvent {
        public final Date date;
        public RemoveFechaEvent(Date date)
        {
            this.date = date;
        }

    }

    public static class MostrarSnackbar {
        public final String msj;
        public MostrarSnackbar(String msj)
        {
            this.msj = msj;
        }

    }

    public static class MostrarToast {
        public final String msj;
        /**
         * Travels with msj unchanged; this class gives it no further meaning.
         */
        public final boolean error;
        public MostrarToast(String msj,boolean error)
        {
            this.msj = msj;
            this.error = error;
        }

    }



    public static class CambioCuentaImmix {
        public final CuentaImix cuenta;
        public CambioCuentaImmix(CuentaImix cuenta)
        {
            this.cuenta = cuenta;
        }

    }

}
