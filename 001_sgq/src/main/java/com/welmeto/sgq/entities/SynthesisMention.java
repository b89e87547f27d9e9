/*
 * Defines three synthesis outcomes: conform, acceptable and not acceptable, in that order.
 */
package com.welmeto.sgq.entities;

public enum SynthesisMention {

    CONFORM,
    ACCEPTABLE,
    NOT_ACCEPTABLE;
    
}
