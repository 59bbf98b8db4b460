/*
 * App callbacks that supply the market, the permission and internal IDs, and receive errors and
 * matched IDs.
 */
package soltania;

import java.util.Set;

import market.Market;

public interface NewsListener {
    
    void onError(ErrorCode errorCode);
    Set<InternalID> internalIDs();
    void onInternalID(InternalID id);
    Market.MarketNames marketName();
    boolean allowNews();
    
}
