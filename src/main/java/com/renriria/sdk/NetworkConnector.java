/*
 * Sends an HTTP POST to a URL on a background thread and reports the outcome through a callback.
 * getNetworkResponse checks its arguments, then starts a NetworkTask. doInBackground opens the
 * connection and reads the whole body as text. onPostExecute or onCancelled then passes a success
 * flag and that text to the NetworkResponseHandler on the main thread. The success field is
 * written in the background step and read later in onPostExecute, so it carries state between the
 * two phases of one task. Argument and network failures are reported as false with a null body
 * rather than thrown, except that a null handler makes the call do nothing.
 */
package com.renriria.sdk;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Used to perform an asynchronous HTTP POST against a target URL.
 */
public class NetworkConnector {

    private static final String TAG = "NetworkConnector";

    /**
     * The private constructor keeps the class from being instantiated elsewhere, so all use goes
     * through the static method.
     */
    private NetworkConnector() {}

    /**
     * Returns the started task, or null when nothing was started. A null handler returns null with
     * no callback, while a null URL or a failure to start the task calls the handler once with
     * (false, null). A returned task can be cancelled, which ends in onCancelled.
     */
    public static NetworkTask getNetworkResponse(@Nullable String url, @NonNull NetworkResponseHandler responseHandler) {
        NetworkTask nwTask;

        if (responseHandler == null) { nwTask = null; } // the response handler will receive the connection status - therefore if it has not been provided do nothing
        else if (url == null) {
            Log.d(TAG, "Failed to obtain network resposne from empty URL " );
            responseHandler.onComplete(false,null);
            nwTask = null;
        }
        else {
            nwTask = new NetworkTask(responseHandler);
            try {
                // THREAD_POOL_EXECUTOR lets several requests run at once instead of queuing on the
                // serial default executor; the URL arrives as params[0] in doInBackground.
                nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
            }
            catch (Exception e) {
                // fail without throwing; the handler is told the request failed.
                responseHandler.onComplete(false,null);
                nwTask = null;
            }
        }
        return nwTask;
    }

    /**
     * Takes one URL string and produces the response body as a String, or null on any failure.
     */
    static class NetworkTask extends AsyncTask<String, Void, String> {

        /**
         * Static, so it is shared by every task; once init has filled it, later calls see it
         * non-null and skip the setup.
         */
        private static TrustManager[] trustManagers = null;
        /**
         * True only after the response stream opened and the body was read without an exception,
         * because any catch resets it to false.
         */
        private boolean success = false;
        @NonNull
        private final NetworkResponseHandler mListener;

        @VisibleForTesting NetworkTask(@NonNull NetworkResponseHandler listener) {
            mListener = listener;
        }

        @Override
        protected String doInBackground(String ...params) {

            String responseString = null;

            // A missing URL yields null, which onPostExecute turns into (false, null).
            if ((params == null) || (params.length ==0) || (params[0]==null)) {
                Log.d(TAG,"Failed to execute empty url.");
                return null;
            }
            else {
                String url = params[0];
                HttpURLConnection httpConnection = null;
                InputStream bufferedInputStream = null;

                try {
                    //Send the request
                    Log.d(TAG,"Request url .." + url);
                    URL trgURL = new URL(url);
                    httpConnection = (HttpURLConnection) trgURL.openConnection(); // automatically uses SSL TLS for https urls.

                    // getInputStream below sends the request and waits for the reply; nothing is
                    // written to the output stream, so the POST goes out without a body.
                    httpConnection.setDoOutput(true);
                    httpConnection.setDoInput(true);
                    httpConnection.setRequestMethod("POST");
                    httpConnection.setRequestProperty("User-Agent", AdRequest.USER_AGENT);
                    // The 3000 ms limit applies to establishing the connection only; reading the
                    // body is not bounded here.
                    httpConnection.setConnectTimeout(3000);
                    // HttpURLConnection.getInputStream throws for error statuses such as 404,
                    // which lands in the generic catch and leaves success false.
                    bufferedInputStream = new BufferedInputStream(httpConnection.getInputStream());
                    if (isValidResponse(httpConnection)) {
                        success = true; // we got a valid response
                        responseString = handleResponse(bufferedInputStream);
                    }
                } catch (InterruptedIOException iioe){
                    success = false;
                    if (isCancelled()) {
                        Log.d(TAG,"URL connection has been interruped as network request has been cancelled");
                    } else { // seems like the connections timeout threshold expired and the connection was interrupted
                        Log.d(TAG, AdZoneError.E_30603 + " URL connection has been interruped " + iioe.getMessage());
                    }
                }
                catch (Exception e) {
                    success = false;
                    Log.d(TAG, "Internal error.", e);
                }
                finally {
                    // Runs on success and failure alike, so the stream is closed and the
                    // connection released whatever happened above.
                    if (bufferedInputStream !=null) {
                        try { bufferedInputStream.close(); } catch (IOException ioe) { } // eat the exception - not much else we can do.
                    }
                    if (httpConnection != null) { httpConnection.disconnect(); }
                }
            }
            // Null unless the body was read in full; an empty body gives an empty string, not
            // null.
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseAsString) {

            if (isCancelled()) {
                onCancelled();
            }
            else {
                // A non-null body can only exist after success was set to true, so the second
                // branch reports (true, body).
                if (responseAsString==null) { mListener.onComplete(false,null); } // indicate we failed and send empty response.
                else { mListener.onComplete(success,responseAsString); }
            }
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG,"Network task cancelled.");
            mListener.onComplete(false,null);
        }


        /**
         * Builds a TLS SSLContext from the platform's default trust managers and installs its
         * socket factory as the default for later HttpsURLConnection instances in the process.
         * Setup errors are logged, not rethrown.
         */
        private void init(){

            if (trustManagers==null) {
                try {
                    // use the platform's default certificate validation
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((KeyStore) null);
                    trustManagers = tmf.getTrustManagers();

                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, trustManagers, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                }
                catch (KeyManagementException kme) {
                    Log.d(TAG,AdZoneError.E_30603 + " " + kme.getMessage());
                }
                catch (NoSuchAlgorithmException nsae) {
                    Log.d(TAG,AdZoneError.E_30603 + " " + nsae.getMessage());
                }
                catch (KeyStoreException kse) {
                    Log.d(TAG,AdZoneError.E_30603 + " " + kse.getMessage());
                }
            }

        }

        /**
         * Any non-null connection counts as valid; the HTTP status code is not inspected here.
         */
        private boolean isValidResponse(URLConnection urlConnection) {

            return urlConnection != null;

        }

        /**
         * Reads line by line with the platform default charset and appends a newline after every
         * line. For example, the body "a\r\nb" becomes "a\nb\n". Returns null only for a null
         * stream.
         */
        private String handleResponse(InputStream inputStream) throws Exception {

            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                StringBuilder builder = new StringBuilder();

                while ( (line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }

                return builder.toString();
            }

            return null;
        }

    }

    /**
     * In every call made in this class, false comes with a null responseText and true with the
     * full body text.
     */
    interface NetworkResponseHandler {
        void onComplete(boolean success, String responseText);
    }
}
