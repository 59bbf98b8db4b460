/*
 * Lists the supported app stores as enum constants, each holding a short name (sent as the news
 * request's market parameter), a display name and a store URL template with a %PACKAGE_NAME% token
 * for the app's package.
 */
package market;

public class Market {
    public enum MarketNames {
        GOOGLE("google",  "Google Play Store", "market://details?id=%PACKAGE_NAME%"),
        AMAZON("amazon", "Amazon App Store", "amzn://apps/android?p=%PACKAGE_NAME%");

        private String shortName;
        private String fullName;
        private String marketUrl;

        private MarketNames(String shortName, String fullName, String marketUrl) {
            this.shortName = shortName;
            this.fullName = fullName;
            this.marketUrl = marketUrl;
        }

        public String getShortName() {
            return shortName;
        }

        public String getFullName() {
            return fullName;
        }

        public String getMarketUrl() {
            return marketUrl;
        }
    }
}
