/*
 * Stand-in for the QuickSDK channel SDK's billing: not the real service. It keeps the last order
 * and answers unpaid, unless a test's own call set it to pay.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static final Payment instance = new Payment();

    private boolean paying;
    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    /** A test's own call: whether the next payments are paid. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        orderInfo = order;
        gameRoleInfo = role;
        String cpOrderId = order.getCpOrderID();
        if (paying) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(cpOrderId, cpOrderId, order.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderId, "unpaid", "");
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
