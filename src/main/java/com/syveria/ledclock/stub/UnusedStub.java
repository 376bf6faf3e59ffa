/*
 * Declares an empty public class; Java gives it only an implicit no-argument constructor.
 */
package com.syveria.ledclock.stub;

public class UnusedStub {
}
