package com.moonic.extra;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ExtraPay billing SDK, which cannot be had. It buys nothing and answers
 * unpaid: no paid feature is turned on here.
 */
public final class ExtraPay {

    private ExtraPay() {
    }

    /** Offers the purchase; with no billing service there is nothing to pay, so it does nothing. */
    public static void a(MIDlet midlet) {
    }
}
