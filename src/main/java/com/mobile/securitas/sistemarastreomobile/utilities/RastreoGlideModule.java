package com.mobile.securitas.sistemarastreomobile.utilities;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Modulo de Glide de la app: el procesador de anotaciones de Glide genera a partir de el la API
 * GlideApp en este mismo paquete.
 */
@GlideModule
public final class RastreoGlideModule extends AppGlideModule {
}
