package com.mobile.securitas.sistemarastreomobile.utilities;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

/**
 * Fechas sin hora (medianoche local del dispositivo), las mismas ayudas que usa Calendario. Las
 * claves Date de los mapas por dia solo coinciden si salen de getDateWithoutTime.
 */
public class DateUtils {

    public static LocalDate convertToLocalDate(Date dateToConvert) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateToConvert);
        // Calendar.MONTH empieza en 0
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Devuelve una fecha nueva a medianoche local; currentdate no cambia.
     */
    public static Date getDateWithoutTime(Date currentdate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentdate);
        return getDateWithoutTime(calendar);
    }

    /**
     * Cambia el Calendar recibido y devuelve su medianoche local.
     */
    public static Date getDateWithoutTime(Calendar calendar) {
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTime();
    }

    public static Date getDateWithoutTime(LocalDate dateToConvert) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dateToConvert.getYear(), dateToConvert.getMonthValue() - 1, dateToConvert.getDayOfMonth());
        return calendar.getTime();
    }
}
