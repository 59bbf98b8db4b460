/*
 * Holds one ad request, which Gson serializes under the keys app, os, version, size, placement and
 * market. The constructor fills every field from the package name, the fixed os value, the version
 * as text, the AdSize's size string and the market's short name.
 */
package admanager;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import market.Market;

@SuppressWarnings("UnusedDeclaration")
public class VolleyAdRequest {

    /**
     * Static, so Gson leaves it out; it reaches the JSON only through the os field.
     */
    private static final String OPERATING_SYSTEM = "android";

    @SerializedName("app")
    @Expose
    private String packageName;

    @SerializedName("os")
    @Expose
    private String os;

    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("size")
    @Expose
    private String size;

    @SerializedName("placement")
    @Expose
    private String placement;

    @SerializedName("market")
    @Expose
    private String market;

    public VolleyAdRequest(Context ctx, String placement, Market.MarketNames marketName, AdSize size, int version) {
        this.packageName = ctx.getPackageName();
        this.os = OPERATING_SYSTEM;
        this.version = String.valueOf(version);
        this.size = size.size();
        this.placement = placement;
        this.market = marketName.getShortName();
    }
}
