// Play billing's PurchasesUpdatedListener.
package L2;

import java.util.List;

public interface n_2 {
    void onPurchasesUpdated(h_2 billingResult, List<m_2> purchases);
}
