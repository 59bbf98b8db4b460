/*
 * Receives the server's JSON reply through Gson: network fills key, the vendor name BaseAdManager
 * uses to pick a loader, and channel fills id; both must be non-null. All values stay strings
 * behind getters.
 */
package admanager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VolleyAdResponse {

    @SerializedName("network")
    @Expose
    private String key;

    @SerializedName("channel")
    @Expose
    private String id;

    @SerializedName("secret")
    @Expose
    private String secret;

    @SerializedName("interval")
    @Expose
    private String interval;

    @SerializedName("type")
    @Expose
    private String type;

    public String key() {
        return key;
    }

    public String id() {
        return id;
    }

    public String secret() {
        return secret;
    }

    public String interval() {
        return interval;
    }

    public String type() {
        return type;
    }

}
