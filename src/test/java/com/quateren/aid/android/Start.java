package com.quateren.aid.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches ActivityBase in the Robolectric host with the URI of -Duri (none: the
 * launcher), runs the steps of -Dsteps (see Host.steps), and prints each screen.
 * mvn -q test -Dtest=Start -Duri=quaterenid://manage -Dsteps="menu Help"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Host host = new Host().launch(System.getProperty("uri"));
        System.out.println(host.screen());
        host.steps(System.getProperty("steps", ""));
    }
}
