package com.common.android.library_common.fragment.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的ExpandableListView：当前第一个可见分组的标题画在列表顶部，
 * 下一个分组的标题到达时把它顶上去。标题View由OnHeaderUpdateListener提供（可为null）。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /** 吸顶标题View，返回null时不显示吸顶标题 */
        ViewGroup getPinnedHeader();

        /** 把标题内容更新为groupPosition分组 */
        void updatePinnedHeader(ViewGroup headerView, int groupPosition);

        /** 每次滚动：可见区域、当前吸顶分组及标题的纵向偏移 */
        void onPinnedHeaderScroll(int firstVisibleItem, int visibleItemCount, int framePosition, int y);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private OnScrollListener scrollListener;
    private ViewGroup header;
    private int headerGroup = -1;
    private int headerOffset;
    private boolean headerGroupClickable = true;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        header = listener == null ? null : listener.getPinnedHeader();
        if (header != null && header.getLayoutParams() == null) {
            header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshHeader();
        requestLayout();
    }

    /**
     * @param isHeaderGroupClickable 点击吸顶标题是否展开/收起它的分组
     */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean isHeaderGroupClickable) {
        setOnGroupClickListener(listener);
        headerGroupClickable = isHeaderGroupClickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerGroup >= 0) {
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (header != null && headerGroup >= 0 && ev.getY() <= header.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_UP && headerGroupClickable) {
                if (isGroupExpanded(headerGroup)) {
                    collapseGroup(headerGroup);
                } else {
                    expandGroup(headerGroup);
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 根据第一、二个可见行算出吸顶分组与标题位置 */
    private void refreshHeader() {
        if (getExpandableListAdapter() == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        headerGroup = getPackedPositionGroup(getExpandableListPosition(first));
        headerOffset = 0;
        int nextGroup = getPackedPositionGroup(getExpandableListPosition(first + 1));
        if (header == null || headerGroup < 0) {
            return;
        }
        int height = header.getMeasuredHeight();
        View second = getChildAt(1);
        if (nextGroup == headerGroup + 1 && second != null && second.getTop() < height) {
            headerOffset = second.getTop() - height;
        }
        header.layout(0, headerOffset, header.getMeasuredWidth(), headerOffset + height);
        headerUpdateListener.updatePinnedHeader(header, headerGroup);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (headerUpdateListener != null) {
            headerUpdateListener.onPinnedHeaderScroll(firstVisibleItem, visibleItemCount, headerGroup, headerOffset);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
