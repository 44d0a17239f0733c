/*
 * A ListView that asks for as much height as all its rows need instead of scrolling, so it can be
 * placed inside another scrolling container.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ViewListView extends ListView {
public ViewListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
}
public ViewListView(Context context, AttributeSet attrs) {
    super(context, attrs);
}
public ViewListView(Context context) {
    super(context);
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {          
    // Integer.MAX_VALUE >> 2 fits a MeasureSpec's size bits; AT_MOST makes ListView measure every
    // row and sum their heights.
    int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,  
            MeasureSpec.AT_MOST);  
    super.onMeasure(widthMeasureSpec, mExpandSpec);  
}
}
