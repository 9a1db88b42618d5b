package com.renriria.sdk;

import android.content.Context;
import android.webkit.ValueCallback;

/***
 * Holds the advertising id used by the SDK. init() fetches it in the background;
 * until then, or if fetching fails, the all-zero id is returned.
 */

public class IDFA
{
    private static final String TAG = "AdZone";

    private static String idfa = "00000000-0000-0000-0000-000000000000";
    private static boolean initialized = false;

     public static void init(Context context, final ValueCallback<Boolean> callback)
     {
         if (!initialized && context != null)
         {
             // The flag is set before the fetch starts, so repeated init calls do not start a
             // second fetch.
             initialized = true;
             FetchGPSIDFATask fetchTask = new FetchGPSIDFATask(context, new ValueCallback<String>() {
                 @Override
                 public void onReceiveValue(String s) {
                     if (s == null || s.equals(""))
                     {
                         // A null or empty result clears the flag so a later init can try again.
                         // The stored id stays as it was.
                         initialized = false;
                         callback.onReceiveValue(false);
                     }else
                        {
                            idfa = s;
                            callback.onReceiveValue(true);
                        }
                 }
             });

             // The fetch runs in the background, so get() returns the earlier value until the
             // callback fires.
             fetchTask.execute();
         }
     }

    public static String get() {
        return idfa;
    }

    public static boolean isInitialized() { return initialized; }

}
