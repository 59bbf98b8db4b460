package date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private SimpleDateFormat format;
    private Date date;

    /**
     * Static getter to format an always localzied string.
     *
     * @param usedDatePattern      the SimpleDateFormat pattern to format the input string (eq: "yyyy-MM-dd'T'hh:mm:ss.SSS'Z'")
     * @param time                 the time to localize
     * @param resultDateFormatType the DateFormat to format to (eq: DateFormat.SHORT or DateFormat.DEFAULT (see DateFormat).
     * @param locale               the Loacle to format to (eq: Locale.getDefault()
     * @return the localized String with the given parameters, or null if time doesn't match usedDatePattern.
     */
    public static String getLocalizedString(final String usedDatePattern, final String time, final int resultDateFormatType, final Locale locale) {
        // Output holds the date only, so any time of day in the input is dropped.
        final DateFormat format = DateFormat.getDateInstance(resultDateFormatType, locale);
        // Parsing uses the default locale and time zone; only the output uses the given locale.
        final SimpleDateFormat sdf = new SimpleDateFormat(usedDatePattern);
        Date parsed = null;
        try {
            parsed = sdf.parse(time);
        } catch (ParseException e) {
            // A time that doesn't match the pattern gives null instead of a formatted date.
            e.printStackTrace();
            return null;
        }

        return format.format(parsed);
    }

    public DateFormatter(final String formatPattern) {
        this.format = new SimpleDateFormat(formatPattern);
        // One Date is reused by every timeToString call instead of creating a new one.
        this.date = new Date();
    }

    /**
     * Mutates the shared Date and uses one SimpleDateFormat, so an instance must not be shared
     * between threads.
     */
    public String timeToString(final long timeMillis) {
        this.date.setTime(timeMillis);
        return this.format.format(this.date);
    }

}
