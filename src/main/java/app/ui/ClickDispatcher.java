/*
 * A click listener with two behaviours, chosen by which constructor built it. The colour variant
 * (mode 0) reads red, green and blue from three text views and closes the activity's preview
 * popup. It then re-renders the preview only when the resulting background colour differs from the
 * current one. The name variant (mode 1) searches, on its first click, for a public method with
 * that name taking one View, on the view's context and the base contexts it wraps. It caches the
 * method and its owner and invokes it on every click. The fields view, data and extra hold
 * different types in each mode.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ClickDispatcher implements View.OnClickListener {
    public final View view;
    public final Object data;
    /**
     * 0 selects the colour variant and 1 the method-name variant; any nonzero value takes the
     * reflective path.
     */
    public final int mode;
    /**
     * In mode 1 this starts null and is set to the context that owns the resolved method; a null
     * after the search means nothing matched.
     */
    public Context hostContext;
    /**
     * Holds the blue TextView in mode 0 and the cached Method in mode 1.
     */
    public Object extra;

    public ClickDispatcher(View view, String from) {
        this.mode = 1;
        this.view = view;
        this.data = from;
    }

    public ClickDispatcher(JointPictureWithFullBackgroundActivity activity, TextView redView, TextView greenView, TextView blueView) {
        this.mode = 0;
        this.hostContext = activity;
        this.view = redView;
        this.data = greenView;
        this.extra = blueView;
    }

    @Override
    public void onClick(View clickedView) {
        // In mode 0 this is the green TextView, and in mode 1 it is the method name.
        Object view = this.data;
        switch(this.mode){
            case 0:
            {
                JointPictureWithFullBackgroundActivity context = (JointPictureWithFullBackgroundActivity)this.hostContext;
                // The popup is closed on every click before the values are read, even when the
                // colour turns out unchanged.
                context.previewPopup.dismiss();
                int bgred = ViewHelper.parseIntText((TextView)this.view);
                int bggreen = ViewHelper.parseIntText(((TextView)view));
                int bgblue = ViewHelper.parseIntText(((TextView)this.extra));
                // The third argument puts red into bits 16 to 23 with full alpha. For example 255
                // * 65536 - 16777216 = -65536, which is 0xFFFF0000 as an int.
                int bgcolor = ViewHelper.multiplyAddSum(bggreen,256,bgred*65536-16777216,bgblue);
                // An equal colour skips renderPreview entirely.
                if(context.backgroundColor != bgcolor){
                    context.backgroundColor = bgcolor;
                    context.renderPreview(Boolean.valueOf(false), 10);
                }
            }
                break;
            default:
                Method method = (Method)this.extra;
                // The search runs only until the first success; later clicks reuse the cached
                // Method and hostContext.
                if(method == null)
                {
                    // Walk up the context chain to find the public handler named by android:onClick
                    Context context = this.view.getContext();
                    while (context != null) {
                        try {
                            // A restricted context is not searched, but the walk still moves on to
                            // its base context.
                            if(!context.isRestricted()) {
                                // getMethod finds only public methods, inherited ones included,
                                // that take exactly one View. A miss throws NoSuchMethodException,
                                // and the walk moves to the base context.
                                method = context.getClass().getMethod((String)view, new Class[] {View.class});
                                if(method != null)
                                {
                                    this.extra = method;
                                    this.hostContext = context;
                                    break;
                                }
                            }
                        }catch (NoSuchMethodException ignored) {
                        }

                        // Only a ContextWrapper exposes a base context; any other kind of context
                        // ends the walk.
                        if ((context instanceof ContextWrapper)) {
                            context = ((ContextWrapper)context).getBaseContext();
                        } else {
                            context = null;
                        }
                    }
                    if(this.hostContext == null) {
                        int id = this.view.getId();
                        String str;
                        // -1 is View.NO_ID, so a view without an id adds no id text to the error
                        // message.
                        if(id == -1)
                        {
                            str = "";
                        }
                        else
                        {
                            str = " with id '" + this.view.getContext().getResources().getResourceEntryName(id) + "'";
                        }
                        throw new IllegalStateException("Could not find method " + (String)view + "(View) in a parent or ancestor Context for android:onClick attribute defined on view " + this.view.getClass() + str);
                    }
                }
                try {
                    ((Method)this.extra).invoke(this.hostContext, new Object[] { clickedView });
                    return;
                }catch (IllegalAccessException e) {
                    throw new IllegalStateException("Could not execute non-public method for android:onClick", e);
                }catch (InvocationTargetException e) {
                    // An exception thrown by the handler itself arrives wrapped in
                    // InvocationTargetException and is rethrown as the cause.
                    throw new IllegalStateException("Could not execute method for android:onClick", e);
                }
        }
    }
}
