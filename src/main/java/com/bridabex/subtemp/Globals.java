package com.bridabex.subtemp;

import java.util.Date;

/**
 * Contains static objects that cause data to persist across Activities
 */
public class Globals {

    // ========================
    // Static Inventory Globals
    // ========================

    public static int SubExIDName = R.string.inventory_id;

    /**
     * Static fields hold their values only while the app process lives and start as false or null
     * again in a new process.
     */
    public static boolean SIUpdatingConfiguration;

    public static Date SILastUpdateCheckTime;
    public static Date SILastUpdateNagTime;

    // ========================
    // Constructor
    // ========================
    public Globals() {
        super();

    }
}
