/*
 * Public-field holder for one moving text item: its text, speed, TextView and display metrics,
 * accessed directly.
 */
package com.misarel.android.common.bean;

import android.widget.TextView;

public class Barrage {
    public int moveSpeed;
    public String text;

    public TextView textView;
    //垂直位置
    public int verticalPos;
    //字体大小
    public int textSize;
    //颜色
    public int textColor;
    //文字宽度
    public int textMeasuredWidth;

}
