package de.alrera.andihelperclasses.connection;

/**
 * Called by HttpGetTask: onDataRetrieved on the UI thread, the error callbacks on the task's
 * background thread.
 */
public interface HttpGetListener {

    public void onDataRetrieved(HttpGetData data);

    public void onURISyntaxException(String urlString);

    public void onSocketTimeoutException();

    public void onClientProtocolException();

    public void onIOException();
}
