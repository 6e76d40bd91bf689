package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import b.h.d.a_2;

public final class UrlOpener {

    /**
     * Opens url in whatever activity handles ACTION_VIEW. A null context does nothing, and
     * failures only show a long toast.
     */
    public static void openUrl(Context context, String url) {
        if (context == null)
            return;

        Toast toast;
        try {
            Uri uri = Uri.parse(url);
            Intent targetIntent = new Intent(Intent.ACTION_VIEW);
            targetIntent.setData(uri);
            a_2.g(context, targetIntent, null);
            return;
        } catch (android.content.ActivityNotFoundException ex) {
            toast = Toast.makeText(context, StringRes.errorNoApp, Toast.LENGTH_LONG);
        } catch (Exception ex) {
            toast = Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_LONG);
        }
        // Reached only through a catch, because success returns before this.
        toast.show();
    }
}
