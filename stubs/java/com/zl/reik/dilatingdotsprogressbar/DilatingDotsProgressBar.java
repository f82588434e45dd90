// Stand-in for the dilatingdotsprogressbar library (not served by Maven Central): the app only
// declares a field of this type.
package com.zl.reik.dilatingdotsprogressbar;

public class DilatingDotsProgressBar {
}
