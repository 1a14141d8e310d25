/*
 * Stand-in for LoadingButtonAndroid's CircularProgressButton (br.com.simplepass:loading-button-android),
 * which no registry serves here. Only the members the app calls: while "animating" the button is
 * disabled and shows a loading text in place of its own; revertAnimation gives both back.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    private static final String LOADING_TEXT = "…";
    private CharSequence idleText;
    private boolean animating;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the progress state: the button takes no taps until revertAnimation. */
    public void startAnimation() {
        if (animating) return;
        animating = true;
        idleText = getText();
        setText(LOADING_TEXT);
        setEnabled(false);
    }

    /** Back to the idle button with its own text. */
    public void revertAnimation() {
        if (!animating) return;
        animating = false;
        setText(idleText);
        setEnabled(true);
    }
}
