/*
 * Wraps an n73 response and renders its adapter, latency, credentials map and ad error as a
 * JSONObject. toString pretty-prints that JSON with two-space indentation and falls back to a
 * fixed message if building it throws JSONException. Instances come only from the static factory
 * a, which returns null for a null response.
 */
package com.google.android.gms.ads;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.n73;
import com.google.android.gms.internal.ads.x63;

import org.json.JSONException;
import org.json.JSONObject;

public final class j {

  private final n73 response;
  private final a_2 adError;

  private j(n73 baseResponse) {
    response = baseResponse;
    // The error is read once, at construction, from the response's l field.
    x63 nested = baseResponse.l;
    // adError stays null when the response has no l. b() then writes the string "null".
    adError = nested == null ? null : nested.r();
  }

  public static j a(n73 baseResponse) {
    if (baseResponse != null) {
      return new j(baseResponse);
    }
    return null;
  }

  @RecentlyNonNull
  public final JSONObject b() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("Adapter", response.j);
    json.put("Latency", response.k);

    JSONObject credentials = new JSONObject();
    // Copies every entry of response.m into "Credentials", in response.m's iteration order.
    for (String key : response.m.keySet()) {
      credentials.put(key, response.m.get(key));
    }
    json.put("Credentials", credentials);

    // The error entry is always present, either as the literal string "null" or as adError.e().
    json.put("Ad Error", adError == null ? "null" : adError.e());
    return json;
  }

  @RecentlyNonNull
  @Override
  public String toString() {
    String prettyResponseInfo;
    try {
      prettyResponseInfo = b().toString(2);
    } catch (JSONException ignored) {
      prettyResponseInfo = "Error forming toString output.";
    }
    return prettyResponseInfo;
  }
}
