package de.alrera.andihelperclasses.connection;

/**
 * The lines that HttpGetTask read from a response, in order, without line terminators.
 */
public class HttpGetData {

    private String[] data;

    public HttpGetData(String[] data) {
        this.data = data;
    }

    public String[] getData() {
        return data;
    }
}
