/*
 * Int codes 1 to 3 for client type; none of them is 0, so an unset int field matches no type.
 */
package com.mobile.securitas.v2.model;

public class ETipoCliente {
    public static final int OTRO = 1;
    public static final int VIP = 2;
    public static final int SECURITAS = 3;
}
