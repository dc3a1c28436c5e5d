/*
 * Holds the fully qualified permission name used for cloud-to-device messages.
 */
package com.bridenia.insight.deliveryappanjerka;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bridenia.insight.deliveryappanjerka.permission.C2D_MESSAGE";
    }
}
