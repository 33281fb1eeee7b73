/*
 * Immutable: the constructor fixes all three values and there are no setters. The text and image
 * values are read back as resource ids.
 */
package com.gallelia.ddy.ui.batch.bean;

/**
 * One item of the panel's function grid: its text, its operator code and its icon.
 */
public class BatchOperatorBean {
    private final int operatorTextRes;
    private final int operatorCode;
    private final int operatorImageRes;

    /**
     * The arguments are all ints, in the order text, code, image, so swapping two of them still
     * compiles.
     */
    public BatchOperatorBean(int operatorTextRes, int operatorCode, int operatorImageRes) {
        this.operatorTextRes = operatorTextRes;
        this.operatorCode = operatorCode;
        this.operatorImageRes = operatorImageRes;
    }

    public int getOperatorTextRes() {
        return operatorTextRes;
    }

    public int getOperatorCode() {
        return operatorCode;
    }

    public int getOperatorImageRes() {
        return operatorImageRes;
    }
}
