/*
 * Wraps one Bundle created with the builder; build returns that same instance on every call.
 */
package com.baidu.bcpoem.basic;

import android.os.Bundle;

public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public Bundle build() {
        return bundle;
    }
}
