/*
 * Builds the update-check URL from the current time and the stored database version, downloads the
 * reply and parses it with UpdateXmlHandler. The handler returns an UpdateData and, as a side
 * effect, saves each lottery's next draw to prefs.
 */
package app.lotto.update;

import android.content.Context;
import android.net.Uri;

import http.HttpClient;
import app.prefs.PrefStore;
import logging.Logger;

import java.io.InputStream;
import java.util.Calendar;

public class LatestUpdateFetcher{

    /**
     * Downloads the latest update information from the server and parses it into
     * an {@link UpdateData} object.
     * @param context the {@link Context} used for stored settings
     */
    public UpdateData fetch(Context context) {

        // Get the data
        Calendar c = Calendar.getInstance();

        String time = "";
        if(c!= null){

            // The clock time is not zero-padded, so 14:05:09 becomes "14-5-9" and requests made in
            // different seconds get different URLs.
            time = c.get(Calendar.HOUR_OF_DAY)+"-"+c.get(Calendar.MINUTE)+"-"+c.get(Calendar.SECOND);
        }

        final String dbVersion = Integer.toString(PrefStore.loadUpdateInfo(context).getVersion());
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https");
        uriBuilder.authority("updates.example");
        uriBuilder.appendPath("southafrica");
        uriBuilder.appendPath("latestUpdate.php");
        uriBuilder.appendQueryParameter("t", time);
        uriBuilder.appendQueryParameter("dbver", dbVersion);
        uriBuilder.appendQueryParameter("ver", "3.1.7");

        Logger.info("Loading url: " + uriBuilder.toString());
        InputStream inputStream = HttpClient.openStream(uriBuilder);
        UpdateXmlHandler updateXmlHandler = new UpdateXmlHandler();
        // This must come before parse, because without a context the handler skips saving the draw
        // details.
        updateXmlHandler.setContext(context);
        updateXmlHandler.parse(inputStream);
        // The handler's data is returned even when elements were missing; unset fields stay 0 or
        // null.
        return updateXmlHandler.getData();
    }
}
