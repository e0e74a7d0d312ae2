// Stand-in for the AnyThink mediation SDK (not served): plain, only the members the ad adapters use.
package com.anythink.core.api;

/** An ad object that an adapter hands to the mediation layer. */
public abstract class BaseAd {
}
