// Stand-in for the AnyThink mediation SDK (not served): plain, only the members the ad adapters use.
package com.anythink.core.api;

public interface ATBiddingNotice {
}
