// Stand-in for br.com.simplepass.loading_button_lib.customViews.CircularProgressButton (the loading-button
// library, not served here): the app uses it only as a button, so it is a plain button usable in XML layouts.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    public CircularProgressButton(Context context) { super(context); }

    public CircularProgressButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
