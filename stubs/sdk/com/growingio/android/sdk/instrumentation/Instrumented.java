// Stand-in for the GrowingIO SDK (com.growingio.android:vds-android-agent), which no registry serves.
// Marker the GrowingIO byte-code plugin put on instrumented classes and methods; it carries no behaviour.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
