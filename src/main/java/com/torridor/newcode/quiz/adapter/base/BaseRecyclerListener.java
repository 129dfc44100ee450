package com.torridor.newcode.quiz.adapter.base;

/**
 * Marker for the listeners that option adapters report to.
 */
public interface BaseRecyclerListener {
}
