// Stands in for the payout service that transfers cash to a user: no payout can be had here, so it refuses every transfer.
package com.services.payout;

public class PayoutService {

    /** Transfers amount fen to the user; gives the reason it refused, or null once paid. */
    public static String transfer(String userId, int amount) {
        return "提现服务暂未开通";
    }
}
