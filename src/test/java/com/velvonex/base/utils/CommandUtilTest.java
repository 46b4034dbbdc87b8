/*
 * Runs a command that writes 200000 bytes to each of stdout and stderr, and expects exec to return
 * all 200000 stdout characters; the 30-second timeout turns a stalled read into a failure.
 */
package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** CommandUtil.exec: a shell command's whole output. */
public class CommandUtilTest {

    @Test(timeout = 30000)
    public void execReturnsOutputLongerThanAPipeHoldsWhileErrorOutputIsAsLong() {
        String output = CommandUtil.getSingleInstance()
                .exec("head -c 200000 /dev/zero | tr '\\0' a; head -c 200000 /dev/zero >&2");
        assertEquals(200000, output.length());
    }
}
