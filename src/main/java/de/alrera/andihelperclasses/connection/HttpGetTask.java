package de.alrera.andihelperclasses.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import de.alrera.andihelperclasses.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpGetTask extends AsyncTask<Void, Void, HttpGetData> {
    /**
     * Class Logger Tag.
     */
    private static final String debugTag = HttpGetTask.class.getName();
    /**
     * Default Connection Timeout. 3000ms by default.
     */
    private static int CONNECTION_TIMEOUT = 3000;
    /**
     * Default Socket Timeout. 5000ms by default.
     */
    private static int SO_TIMEOUT = 5000;
    
    /**
     * Set the Connection Timeout.
     * @param timeOut
     */
    public static void setConnectionTimeout(int timeOut) {
        // Shared by every task: a new value applies to any task whose doInBackground has not yet
        // started.
        CONNECTION_TIMEOUT = timeOut;
    }
    
    /**
     * Set the Socket Timeout.
     * @param timeOut
     */
    public static void setSoTimeout(int timeOut) {
        // Shared by every task, like the connection timeout, and read when doInBackground builds
        // its parameters.
        SO_TIMEOUT = timeOut;
    }
    
    /**
     * Holds the URL passed in the Constructor.
     */
    private String urlString;
    /**
     * Per Class Listener which is called after the Task has finished.
     */
    private HttpGetListener listener;


    /**
     * Default Constructor to Initialize the Data needed to run the HttpGet Function
     * @param ctx A Context in which this Task runs
     * @param urlString The URL to get the Information from
     * @param listener The Listener To call when the Task has finished
     */
    public HttpGetTask(Context ctx, String urlString, HttpGetListener listener) {
        this.urlString = urlString;
        this.listener = listener;
        Logger.log(HttpGetTask.debugTag, this.urlString);
    }

    /**
     * Dummy doInBackground Method. This does not use the given Parameters.
     * Performs a HTTP Get on the given URL to retrieve the Data from the Server.
     * @param entries Nothing at all.
     */
    @SuppressLint("NewApi")
    @Override
    protected HttpGetData doInBackground(Void... entries) {
        // A URL that fails to parse is reported with the raw string, and the task returns null so
        // onPostExecute skips onDataRetrieved.
        URI uri = null;
        try {
            uri = new URI(this.urlString);
        } catch (URISyntaxException e) {
            e.printStackTrace();

            // The error callbacks here run on the background thread, not the UI thread.
            if (this.listener != null) {
                this.listener.onURISyntaxException(this.urlString);
            }
            return null;
        }

        HttpParams httpParams = new BasicHttpParams();
        // Both timeouts are read at run time, not at construction.
        HttpConnectionParams.setConnectionTimeout(httpParams, HttpGetTask.CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, HttpGetTask.SO_TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpGet method = new HttpGet(uri);

        ArrayList<String> result = new ArrayList<String>();
        // Execute the GET request and read the response line by line
        try {
            // SocketTimeoutException and ClientProtocolException are subclasses of IOException, so
            // their catches must come before the IOException catch to be reached.
            HttpResponse response = httpClient.execute(method);
            BufferedReader inputreader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String line = null;
            // Line terminators are stripped. An empty body yields an empty list and later an
            // HttpGetData with a zero-length array, not null.
            while ((line = inputreader.readLine()) != null) {
                result.add(line);
            }
            inputreader.close();
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            if (this.listener != null) {
                this.listener.onSocketTimeoutException();
            }
            return null;
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
            if (this.listener != null) {
                this.listener.onClientProtocolException();
            }
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (this.listener != null) {
                this.listener.onIOException();
            }
            return null;
        }

        try {
            // toArray() returns Object[], so the copy with String[].class is what gives
            // HttpGetData a real String[].
            return new HttpGetData(Arrays.copyOf(result.toArray(), result.size(), String[].class));
        } catch (RuntimeException re) {
            return new HttpGetData(result.toArray(new String[result.size()]));
        } catch (NoSuchMethodError nsme) {
            if (result == null) {
                return new HttpGetData(null);
            }

            if (result.size() < 2) {
                return new HttpGetData(null);
            }
            return new HttpGetData(result.toArray(new String[result.size()]));
        }
    }

    /**
     * Dummy Method nothing special here.
     */
    @Override
    protected void onPreExecute() {

    }

    /**
     * Runs on the UI Thread and calls back to the Listener.
     */
    @Override
    protected void onPostExecute(HttpGetData httpGetData) {
        // A null result means an error callback has already fired, so nothing more is reported
        // here.
        if (this.listener != null && httpGetData != null) {
            this.listener.onDataRetrieved(httpGetData);
        }
    }
}
