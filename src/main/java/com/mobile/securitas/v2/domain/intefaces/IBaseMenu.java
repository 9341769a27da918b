/*
 * A single callback for the agenda entry of a menu.
 */
package com.mobile.securitas.v2.domain.intefaces;

public interface IBaseMenu {
    void onClickAgenda();
}
