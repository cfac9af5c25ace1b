/*
 * Stand-in for the python27 set-up that unpacks the interpreter and scripts; the stand-in script
 * runner (BackgroundScriptService) needs nothing unpacked.
 */
package com.android.python27.support;

import android.content.Context;

public class PythonConfig {

    public PythonConfig(Context context) {
    }
}
