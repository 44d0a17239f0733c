/*
 * A GridView that measures to the full height of its content, so it can sit inside a scrolling
 * parent, and that can report touches landing on no item to a listener. Without a listener,
 * touches go straight to GridView. With one, a touch outside every item still reaches GridView
 * first, and the listener's return value becomes the result.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class ViewGridview extends GridView{

	public ViewGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	public ViewGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public ViewGridview(Context context) {
        super(context);
    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the size bits a MeasureSpec keeps, and AT_MOST lets the grid
		// take as much height as its rows need.
		int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
	
	/**
	 * onTouchInvalidPosition receives ev.getActionMasked(), an int action, not the MotionEvent.
	 */
	public interface OnTouchInvalidPositionListener {

        /**
         * 当手势动作作用于无效区域
         *
         * @param action 手势动作
         * @return 是否触发当前事件，true触发，false不触发
         */
        boolean onTouchInvalidPosition(int action,View v);
    }
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;
	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (mTouchInvalidPosListener == null) {
            ret = super.onTouchEvent(ev);
        } else {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }
            // The listener's boolean replaces GridView's, so returning false for ACTION_DOWN stops
            // the rest of that gesture from reaching this view.
            if (this.pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
                super.onTouchEvent(ev);
                ret = mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked(), this);
            } else {
                ret = super.onTouchEvent(ev);
            }
        }
        return ret;
    }
}
