/*
 * Maps a start-up step number to a report code: for example, step 8 gives 10005 and step 3 gives
 * -3.
 */
package com.nortetec.base.report;

/**
 * Report code of a failed start-up step.
 */
public final class ErrorCodes {
    /**
     * Step 8 is loading the player library, reported as 10005 like the init failure; other steps
     * report as the negated step.
     */
    public static int getCode(int step) {
        return step == 8 ? 10005 : -step;
    }
}
