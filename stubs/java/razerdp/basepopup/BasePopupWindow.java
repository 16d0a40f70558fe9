/*
 * Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow). Only 3.x is served by a package
 * registry, and 3.x lacks the 2.x members the app uses. Written for this project from the way the
 * app's code calls the library (widget/dialog/PopupMainWindow, support/HomePopupHelper), not from
 * the library's code.
 *
 * A small popup on android.widget.PopupWindow: the content view (from onCreateContentView, made on
 * first use) sits at the popup gravity over a dimmed full-screen backdrop; a tap on the backdrop
 * closes it unless setOutSideDismiss(false), and Back closes it.
 */
package razerdp.basepopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private View contentView;
    private FrameLayout backdrop;
    private PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // ---- hooks for subclasses ----

    /** The popup's content; made once, on first use. */
    public View onCreateContentView() {
        return null;
    }

    /** Animation played on the content when the popup shows; none by default. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Animator played on the content before the popup closes; none by default. */
    protected Animator onCreateDismissAnimator() {
        return null;
    }

    // ---- members the app calls ----

    /** Inflates a layout for use as the content view. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public View getContentView() {
        if (contentView == null) {
            contentView = onCreateContentView();
        }
        return contentView;
    }

    /** Where the content sits on the screen (a Gravity value). */
    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        if (contentView != null && contentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = gravity;
            contentView.requestLayout();
        }
        return this;
    }

    /** Whether a tap outside the content closes the popup. */
    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Shows the popup over the activity's window (once that window is attached). */
    public void showPopupWindow() {
        if (isShowing() || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        final View anchor = activity.getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() != null && !activity.isFinishing()) {
                        showPopupWindow();
                    }
                }
            });
            return;
        }
        ensurePopup();
        dismissing = false;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null && contentView != null) {
            contentView.startAnimation(show);
        }
    }

    /** Closes the popup, after the dismiss animator if there is one. */
    public void dismiss() {
        if (!isShowing() || dismissing) {
            return;
        }
        Animator animator = onCreateDismissAnimator();
        if (animator == null || contentView == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        animator.setTarget(contentView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        animator.start();
    }

    private void ensurePopup() {
        if (popupWindow != null) {
            return;
        }
        backdrop = new FrameLayout(context);
        backdrop.setBackgroundColor(Color.parseColor("#8F000000"));
        View content = getContentView();
        if (content != null) {
            ViewGroup.LayoutParams given = content.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.width,
                    given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.height, popupGravity);
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            backdrop.addView(content, params);
        }
        backdrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && outSideDismiss
                        && !insideContent(event)) {
                    dismiss();
                }
                return true;
            }
        });
        popupWindow = new PopupWindow(backdrop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
    }

    private boolean insideContent(MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        Rect bounds = new Rect();
        contentView.getHitRect(bounds);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
