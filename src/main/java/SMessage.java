/*
 * Shows text x as a long-duration Snackbar anchored to view v.
 */
import android.support.design.widget.Snackbar;
import android.view.View;

public class SMessage {

    public static void message(View v, String x){
        Snackbar.make(v, x, Snackbar.LENGTH_LONG).show();
    }
}
