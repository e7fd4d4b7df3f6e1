// Stand-in for the Tapjoy SDK: keeps the last action id instead of sending it.
package com.tapjoy;

public class Tapjoy {
    public static String mLastAction;

    public static void actionComplete(String actionId) {
        mLastAction = actionId;
    }
}
