/*
 * Quality levels, each tied to a numeric string that toString returns. parseValue maps a string
 * back to its level by exact match. Any other input, including null or "0", logs an error and
 * yields Auto.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.util.Log;

/**
 * 质量
 */
public enum QualityDefinition {

    SupHigh("3000"),
    High("1500"),
    Standard("1000"),
    Fluent("600"),

    Auto("0");

    public String value;

    QualityDefinition(String value) {
        this.value = value;
    }

    public static QualityDefinition parseValue(String v) {
        if (SupHigh.value.equals(v)) {
            return SupHigh;
        } else if (High.value.equals(v)) {
            return High;
        } else if (Standard.value.equals(v)) {
            return Standard;
        } else if (Fluent.value.equals(v)) {
            return Fluent;
        } else {
            Log.e("QualityDefinition", "error parseValue");
            return Auto;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
