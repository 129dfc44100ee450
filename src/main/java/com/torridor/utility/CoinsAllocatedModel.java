/*
 * Serializable holder of one read-only value, maxCoins, kept as text and empty by default.
 */
package com.torridor.utility;

import java.io.Serializable;

public class CoinsAllocatedModel implements Serializable {

    private String maxCoins = "";

    public String getMaxCoins() {
        return maxCoins;
    }

}
