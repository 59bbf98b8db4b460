/*
 * Base type for vendor loaders whose load call produces a banner AdView.
 */
package admanager;

import admanager.interfaces.AdView;
import admanager.interfaces.Loader;

public abstract class BaseBannerLoader implements Loader<AdView> { }
