package com.beldenex.tv.okhttp.converters;

import com.beldenex.tv.model.SdkResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serialization writes only dataMsg, as a bare JSON string (or null) rather than an object.
 */
public class ResponseAdapter implements JsonSerializer<SdkResponse>, JsonDeserializer<SdkResponse> {

    /**
     * The element's content is not read; any non-null element yields an empty response.
     */
    @Override
    public SdkResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A null element yields null, unlike any other element.
        if (json == null) {
            return null;
        }
        try {
            return new SdkResponse();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public JsonElement serialize(SdkResponse src, Type typeOfSrc, JsonSerializationContext context) {
        String dataMsg = null;
        if (src != null) {
            dataMsg = src.dataMsg;
        } else {
            // A null source becomes an empty string, not JSON null.
            dataMsg = "";
        }
        // A null dataMsg becomes JSON null, which JsonPrimitive cannot hold.
        return dataMsg == null ? JsonNull.INSTANCE : new JsonPrimitive(dataMsg);
    }
}
