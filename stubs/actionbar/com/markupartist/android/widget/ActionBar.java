/*
 * Stand-in for the third-party ActionBar widget (com.markupartist.android.widget), which no
 * package registry serves. A plain horizontal bar: the home action's button, the title, then one
 * image button per added action; each button calls its Action's performAction when clicked.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    private final TextView title;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        title = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** The title itself performs the action when clicked. */
    public void setTitle(CharSequence text, final Action action) {
        setTitle(text);
        title.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                action.performAction(v);
            }
        });
    }

    public void setHomeAction(Action action) {
        addView(newButton(action), 0);
    }

    public void addAction(Action action) {
        addView(newButton(action));
    }

    private View newButton(final Action action) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(action.getDrawable());
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return button;
    }
}
