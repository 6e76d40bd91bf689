// Stand-in for the Google Mobile Ads SDK's ad error: a code, a message and a domain.
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    private final int code;
    private final String message;
    private final String domain;

    public a_2(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /**
     * The error as JSON.
     */
    public JSONObject e() {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", code);
            json.put("Message", message);
            json.put("Domain", domain);
        } catch (JSONException ignored) {
            // Only string keys with int and string values are put, which never throws.
        }
        return json;
    }

    @Override
    public String toString() {
        try {
            return e().toString(2);
        } catch (JSONException ex) {
            return message;
        }
    }
}
