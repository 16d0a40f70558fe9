/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * serves. Written for this project from the way the app's code calls the library, not from the
 * library's code.
 *
 * A container that lays out its content child (the first child that is not a header or footer) to
 * fill it, keeps the header just above and the footer just below, and shifts all of them together:
 * pulling down at the top of the content (or autoRefresh()) shows the header and calls onRefresh;
 * pulling up at the end (or autoLoadMore()) shows the footer and calls onLoadMore; finishRefresh()
 * and finishLoadMore() put everything back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Share of the finger's travel that moves the content while pulling. */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private RefreshState state = RefreshState.None;

    /** Current shift of header, content and footer: above 0 shows the header, below 0 the footer. */
    private float offset;

    private final int touchSlop;
    private final int defaultExtent;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultExtent = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    // ---- setters the app calls ----

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null && refreshHeader.getView().getParent() == this) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        if (header != null) {
            View view = header.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            header.onStateChanged(this, state, state);
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null && refreshFooter.getView().getParent() == this) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        if (footer != null) {
            View view = footer.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.onStateChanged(this, state, state);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh) {
            moveTo(RefreshState.None, 0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading || state == RefreshState.PullUpToLoad
                || state == RefreshState.ReleaseToLoad) {
            moveTo(RefreshState.None, 0);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || state != RefreshState.None) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    // ---- state ----

    private void startRefresh() {
        moveTo(RefreshState.Refreshing, headerExtent());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        moveTo(RefreshState.Loading, -footerExtent());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    private void moveTo(RefreshState newState, float newOffset) {
        RefreshState oldState = state;
        state = newState;
        // The offset is set in one step, so every move in this stub (finishing, auto-starting,
        // releasing) is instant, unlike the library, which animates the header, content and footer
        // to the new position.
        setOffset(newOffset);
        if (oldState != newState) {
            if (refreshHeader != null) {
                refreshHeader.onStateChanged(this, oldState, newState);
            }
            if (refreshFooter != null) {
                refreshFooter.onStateChanged(this, oldState, newState);
            }
        }
    }

    private void setOffset(float newOffset) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private int headerExtent() {
        View view = refreshHeader == null ? null : refreshHeader.getView();
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : defaultExtent;
    }

    private int footerExtent() {
        View view = refreshFooter == null ? null : refreshFooter.getView();
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : defaultExtent;
    }

    private boolean isHeaderOrFooter(View child) {
        return (refreshHeader != null && child == refreshHeader.getView())
                || (refreshFooter != null && child == refreshFooter.getView());
    }

    /** The first child that is neither header nor footer. */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeaderOrFooter(child)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header or footer written into the layout file is taken up as if set in code.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && refreshFooter == null) {
                refreshFooter = (RefreshFooter) child;
            }
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || isHeaderOrFooter(child)) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int width = resolveSize(Math.max(contentWidth + getPaddingLeft() + getPaddingRight(),
                getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !isHeaderOrFooter(child)) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (refreshHeader != null && child == refreshHeader.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (refreshFooter != null && child == refreshFooter.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + w, ct + h);
            }
            child.setTranslationY(offset);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---- pull gestures ----

    private boolean canPullDown() {
        View content = contentView();
        return enableRefresh && state == RefreshState.None
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = contentView();
        return enableLoadMore && state == RefreshState.None
                && content != null && !content.canScrollVertically(1);
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that can pull. */
    private void checkStartDrag(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            dragging = true;
            pullingDown = true;
            dragStartY = downY + touchSlop;
        } else if (dy < -touchSlop && canPullUp()) {
            dragging = true;
            pullingDown = false;
            dragStartY = downY - touchSlop;
        }
    }

    /**
     * This stub catches pulls only by intercepting touch events and defines no nested-scrolling
     * callbacks, unlike the library, which also acts as a nested-scrolling parent for its content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return isEnabled() && (enableRefresh || enableLoadMore) && state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev.getY());
                }
                if (dragging) {
                    drag((ev.getY() - dragStartY) * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void drag(float moved) {
        if (pullingDown) {
            // The stub clamps the pull linearly at twice the header or footer extent, unlike the
            // library, which damps the pull along a curve as it grows instead of stopping it at a
            // fixed limit.
            float shift = Math.max(0, Math.min(moved, 2f * headerExtent()));
            moveTo(shift >= headerExtent() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh, shift);
        } else {
            float shift = Math.min(0, Math.max(moved, -2f * footerExtent()));
            moveTo(-shift >= footerExtent() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad, shift);
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            moveTo(RefreshState.None, 0);
        }
    }
}
