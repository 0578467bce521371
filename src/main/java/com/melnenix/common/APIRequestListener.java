/*
 * Turns the text of an APIRequest answer into a typed result or an error. onResponse parses the
 * JSON envelope, checks its status code, converts the result to the Type given at construction and
 * calls exactly one of onAPIRequest or onAPIErrorResponse. Subclasses override those two hooks,
 * and onErrorResponse sends transport failures into the same error hook.
 */
package com.melnenix.common;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Callbacks of an APIRequest, all on the main thread. By default onResponse reads the envelope
 * {status, errorState, description, result}: errorState 220000 gives onAPIRequest(result as the
 * listener's Type), any other gives onAPIErrorResponse with getNetWorkCode() = errorState and
 * networkResponse.data = description. Transport errors go from onErrorResponse to
 * onAPIErrorResponse. Override only what you need.
 */
public class APIRequestListener<T> {

    private static final int SUCCESS = 220000;

    private static final String TAG = "APIRequestListener";
    private static final Gson gson = new Gson();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Type mType;

    /** type: String.class gives the result's JSON text, null (for Void) gives null. */
    public APIRequestListener(Type type) {
        mType = type;
    }

    @SuppressWarnings("unchecked")
    public void onResponse(String response, Object tag) {
        T result;
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(response).getAsJsonObject();
        } catch (Exception e) {
            onAPIErrorResponse(new VolleyError("not an answer of the server: " + response, e), tag);
            return;
        }
        JsonElement state = envelope.get("errorState");
        // errorState is compared as text, so 220000 and "220000" both succeed, while a missing or
        // null errorState gives a null code and takes the error path.
        String code = state == null || state.isJsonNull() ? null : state.getAsString();
        if (!String.valueOf(SUCCESS).equals(code)) {
            JsonElement description = envelope.get("description");
            String text = description == null || description.isJsonNull() ? "" : description.getAsString();
            onAPIErrorResponse(new VolleyError(new NetworkResponse(text.getBytes(UTF_8)), code), tag);
            return;
        }
        try {
            // The cast to T is unchecked and erased, so a T that does not match mType fails only
            // later, inside the subclass's onAPIRequest, not here.
            result = (T) convert(envelope.get("result"));
        } catch (Exception e) {
            onAPIErrorResponse(new VolleyError("result does not fit " + mType, e), tag);
            return;
        }
        onAPIRequest(result, tag);
    }

    private Object convert(JsonElement result) {
        if (mType == null || mType == Void.class || result == null || result.isJsonNull()) {
            return null;
        }
        if (mType == String.class) {
            // A primitive yields its own text and an object or array yields its JSON: the result
            // {"a":1} becomes the string {"a":1}.
            return result.isJsonPrimitive() ? result.getAsString() : result.toString();
        }
        // mType can be a parameterised Type, for example from a Gson TypeToken, to read lists of
        // entities.
        return gson.fromJson(result, mType);
    }

    public void onErrorResponse(VolleyError error, Object tag) {
        onAPIErrorResponse(error, tag);
    }

    public void onAPIRequest(T result, Object tag) {
    }

    public void onAPIErrorResponse(VolleyError error, Object tag) {
        Log.e(TAG, "request failed: code " + (error == null ? null : error.getNetWorkCode()), error);
    }
}
