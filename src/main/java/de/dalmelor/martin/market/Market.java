/*
 * Lists the supported app stores, each with a short key, a display name and a store link template.
 * The template contains a %PACKAGE_NAME% marker that nothing here replaces.
 */
package de.dalmelor.martin.market;

public class Market {

    public enum MarketNames {
        GOOGLE("google", "Google Play Store", "market://details?id=%PACKAGE_NAME%"),
        AMAZON("amazon", "Amazon App Store", "amzn://apps/android?p=%PACKAGE_NAME%");

        private String shortName;
        private String fullName;
        private String marketUrl;

        MarketNames(final String shortName, final String fullName, final String marketUrl) {
            this.shortName = shortName;
            this.fullName = fullName;
            this.marketUrl = marketUrl;
        }

        public String getShortName() {
            return this.shortName;
        }

        public String getFullName() {
            return this.fullName;
        }

        public String getMarketUrl() {
            return marketUrl;
        }
    }
}
