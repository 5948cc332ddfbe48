/*
 * Stand-in for FancyButtons' FancyButton (com.github.medyo:fancybuttons): a plain Button; the app only
 * uses setText, setVisibility and setOnClickListener, which Button has.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
