// Stand-in for the Tapjoy SDK: keeps the action ids instead of sending them.
package com.tapjoy;

import java.util.ArrayList;

public class Tapjoy {
    public static final ArrayList<String> mCompleted = new ArrayList<>();

    public static void actionComplete(String actionId) {
        mCompleted.add(actionId);
    }
}
