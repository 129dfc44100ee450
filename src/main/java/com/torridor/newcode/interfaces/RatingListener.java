/*
 * Callback interface with one no-argument method, onRatingBack, for implementers to run when
 * notified.
 */
package com.torridor.newcode.interfaces;

public interface RatingListener {
    void onRatingBack();
}
