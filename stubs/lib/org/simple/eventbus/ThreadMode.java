/*
 * Stand-in for AndroidEventBus's ThreadMode (org.simple:androideventbus): the delivery thread of a @Subscriber.
 */
package org.simple.eventbus;

public enum ThreadMode {
    /** Delivered on the main looper. */
    MAIN
}
