// Stand-in for the AnyThink mediation SDK (not served): plain, only the members the ad adapters use.
package com.anythink.core.api;

/** Handed with a bid's success; the mediation layer calls notifyBidWin when that bid wins the auction. */
public interface ATBiddingNotice {
    void notifyBidWin(double costPrice);
}
