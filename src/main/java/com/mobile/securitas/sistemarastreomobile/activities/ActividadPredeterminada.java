package com.mobile.securitas.sistemarastreomobile.activities;

/**
 * Pantallas que MainActivity abre con un titulo fijado de antemano por su constructor (Contactame,
 * ServicioEspecial, EnviarCorreoActivity); MainActivity solo usa su clase para el Intent.
 */
public interface ActividadPredeterminada {
}
