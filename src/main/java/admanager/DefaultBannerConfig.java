/*
 * Targets the view with the given resource id and centers the banner there; the centering rule
 * applies only inside a RelativeLayout.
 */
package admanager;

import admanager.interfaces.BannerConfig;

import android.widget.RelativeLayout;

public class DefaultBannerConfig implements BannerConfig {

    private int res;

    public DefaultBannerConfig(int res) {
        this.res = res;
    }

    @Override
    public int viewRes() {
        return res;
    }

    @Override
    public int gravity() {
        return RelativeLayout.CENTER_IN_PARENT;
    }
}
