package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The agenda's round button that scrolls back to today; hidden until the agenda is scrolled.
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
