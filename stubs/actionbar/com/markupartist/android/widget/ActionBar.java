/*
 * Stand-in for the third-party ActionBar widget (com.markupartist.android.widget), which no
 * package registry serves. A plain horizontal bar: the home action's button, the title, then one
 * button per added action, showing the action's drawable over a word; each button calls its
 * Action's performAction when clicked. The word is the app's string named as the drawable, if any.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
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
        Button button = new Button(getContext());
        button.setCompoundDrawablesWithIntrinsicBounds(0, action.getDrawable(), 0, 0);
        Resources res = getResources();
        int word = res.getIdentifier(res.getResourceEntryName(action.getDrawable()), "string",
                res.getResourcePackageName(action.getDrawable()));
        if (word != 0) {
            button.setText(word);
        }
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return button;
    }
}
