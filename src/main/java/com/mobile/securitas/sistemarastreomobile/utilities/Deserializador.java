/*
 * Provides one shared Gson, gsonLocalDate, that reads and writes LocalDate as slash-separated day,
 * month and year text, parses LocalTime from ISO time text, and uses dd/MM/yyyy HH:mm:ss for
 * java.util.Date.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class Deserializador {

    /**
     * DateTimeFormatter is immutable and thread-safe, so this single static instance serves both
     * LocalDate adapters.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public static final Gson gsonLocalDate = new GsonBuilder()
            .setDateFormat("dd/MM/yyyy HH:mm:ss")
            .registerTypeAdapter(LocalDate.class, new JsonDeserializer<LocalDate>() {
                @Override
                public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // Text that does not match the pattern makes LocalDate.parse throw a
                    // DateTimeParseException, which leaves this method as it is rather than as a
                    // JsonParseException.
                    return LocalDate.parse(json.getAsString(), formatter);
                }
            })
            .registerTypeAdapter(LocalDate.class, new JsonSerializer<LocalDate>() {
                @Override
                public JsonElement serialize(LocalDate date, Type typeOfSrc, JsonSerializationContext context) {
                    return new JsonPrimitive(formatter.format(date));
                }
            })
            .registerTypeAdapter(LocalTime.class, new JsonDeserializer<LocalTime>() {
                @Override
                public LocalTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // With no formatter, LocalTime.parse accepts ISO local time such as 14:30 or
                    // 14:30:15; an element that is not a primitive makes getAsJsonPrimitive throw.
                    return LocalTime.parse(json.getAsJsonPrimitive().getAsString());
                }
            }).create();

}
