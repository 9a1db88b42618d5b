/*
 * Looks up the device's Google Play advertising ID on a background thread and passes it to a
 * callback on the main thread. The callback receives null when the lookup throws or returns no
 * info.
 */
package com.renriria.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.ValueCallback;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class FetchGPSIDFATask extends AsyncTask<Void, Void, String> {

    private final Context _context;
    private final ValueCallback<String> _listener;

    FetchGPSIDFATask(Context context, ValueCallback<String> listener){
        _context = context;
        _listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        String advertId = null;
        try{
            // This call blocks, which is why it runs in doInBackground. Any exception it throws is
            // logged and turns into a null result.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);
            if( adInfo != null ) {
                advertId = adInfo.getId();
            }
        } catch (Exception e) {
            Log.d("FetchIDFATask", "Failed to obtain Advertizing Id for device, " + e.getMessage());
        }

        return advertId;
    }

    @Override
    protected void onPostExecute(String advertId) {
        // With a null listener the result is simply discarded.
        if( _listener != null ) {
            _listener.onReceiveValue(advertId);
        }
    }
}
