// Stand-in for recyclerview-animators 2.x (not served by Maven Central): RecyclerView's default
// item animator.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class ScaleInLeftAnimator extends DefaultItemAnimator {
}
