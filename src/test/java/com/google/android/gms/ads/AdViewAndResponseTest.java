/*
 * Checks, under Robolectric so that Bundle and the application context work on a plain JVM, that
 * i's e gives one stable object and that j.a turns an n73 adapter response into JSON and indented
 * text.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ex.networkanlyzer.Host;
import com.google.android.gms.internal.ads.n73;
import com.google.android.gms.internal.ads.x63;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewAndResponseTest {

    @Test
    public void theAdViewHandsOutOneVideoController() {
        i view = new i(Host.application());
        assertNotNull(view.e());
        // The same instance must come back on each call, not a new one.
        assertSame(view.e(), view.e());
    }

    @Test
    public void anAdapterResponseReadsAsJsonAndAsText() throws Exception {
        Bundle credentials = new Bundle();
        credentials.putString("unit", "banner");
        j response = j.a(new n73("com.example.Adapter", 120, new x63(new LoadAdError(3, "No fill")), credentials));

        JSONObject json = response.b();
        assertEquals("com.example.Adapter", json.get("Adapter"));
        // The expected value is a Long, so j must store the latency as a long.
        assertEquals(120L, json.get("Latency"));
        assertEquals("banner", json.getJSONObject("Credentials").get("unit"));
        assertEquals("No fill", json.getJSONObject("Ad Error").get("Message"));
        assertTrue(response.toString().startsWith("{\n  \"Adapter\": \"com.example.Adapter\""));

        // With no error, Ad Error holds the string null rather than being left out.
        assertEquals("null", j.a(new n73("com.example.Adapter", 5, null, new Bundle())).b().get("Ad Error"));
        assertNull(j.a(null));
    }
}
