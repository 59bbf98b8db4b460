/*
 * Immutable holder for one news item, built only through from() from an array of response lines.
 * The first six entries map by position to ID, title, message, positive label, negative label and
 * link, and any further entries are ignored.
 */
package soltania;

public class BaseNewsData implements NewsData {
    /**
     * Number of lines a news response must contain.
     */
    private static final int MIN_ARGUMENTS = 6;

    private String appID;
    private String title;
    private String message;
    private String positive;
    private String negative;
    private String link;

    public static final BaseNewsData from(String[] data) {
        if (data == null) {
            throw new IllegalArgumentException("Cannot create news - data is null");
        }
        // An array shorter than six is rejected with IllegalArgumentException, which SoltaNia
        // reports as INVALID_DATA. The entries themselves are not checked, so an empty line is
        // accepted as it is.
        if (data.length < MIN_ARGUMENTS) {
            throw new IllegalArgumentException("Cannot create news - not enough arguments");
        }
        BaseNewsData newsData = new BaseNewsData();
        newsData.appID = data[0];
        newsData.title = data[1];
        newsData.message = data[2];
        newsData.positive = data[3];
        newsData.negative = data[4];
        newsData.link = data[5];
        return newsData;
    }

    private BaseNewsData() {
    }

    @Override
    public String id() {
        return appID;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public String positive() {
        return positive;
    }

    @Override
    public String negative() {
        return negative;
    }

    @Override
    public String link() {
        return this.link;
    }
}
