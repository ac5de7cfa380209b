/*
 * Base type that fixes ValueCallback to String results for callers.
 */
package com.uzmap.pkg.uzcore;

import android.webkit.ValueCallback;

public abstract class StringCallback implements ValueCallback<String> {

}
