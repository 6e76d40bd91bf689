/*
 * Opens a URL in whatever app handles ACTION_VIEW, showing a toast instead of throwing when that
 * fails.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public final class UrlOpener {

    public static void openUrl(Context context, String url) {
        if (context == null)
            return;

        Toast toast;
        try {
            Uri uri = Uri.parse(url);
            Intent targetIntent = new Intent(Intent.ACTION_VIEW);
            targetIntent.setData(uri);
            ContextCompat.startActivity(context, targetIntent, null);
            // Returning here skips the toast, which is reached only on failure.
            return;
        } catch (android.content.ActivityNotFoundException ex) {
            // No installed app can view the URI, so the fixed errorNoApp text is shown.
            toast = Toast.makeText(context, StringRes.errorNoApp, Toast.LENGTH_LONG);
        } catch (Exception ex) {
            toast = Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
