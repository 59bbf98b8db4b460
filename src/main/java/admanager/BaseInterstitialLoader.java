/*
 * Base type for vendor loaders that load interstitials and return Void.
 */
package admanager;

import admanager.interfaces.Loader;

public abstract class BaseInterstitialLoader implements Loader<Void> { }
