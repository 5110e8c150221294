/*
 * Bottom navigation button that inflates a layout with an icon, a label and a notification badge
 * into itself. Both constructors call initView first so the child views exist. The attribute
 * constructor then reads the BottomBarButton styleable to set the badge count, icon and label.
 * setNotifyNum, setButtonTag and setButtonImage later update the same child views.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;

public class BottomBarButton extends LinearLayout {

    private static final String tag = BottomBarButton.class.getSimpleName();

    private ImageView icon = null;
    private ViewGroup notifyContainer = null;
    private TextView notifyText = null;
    private TextView label = null;

    public BottomBarButton(Context context) {
        super(context);
        initView();
    }

    public BottomBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before the attribute loop, because it assigns the icon, label and
        // badge fields the loop writes to.
        initView();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BottomBarButton);
        final int N = a.getIndexCount();
        // getIndexCount and getIndex cover only the attributes set in the XML, so unset ones never
        // reach the branches below.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // 索引2：通知数量，1：图标，0：文字
            if (attr == 2) {
                int num = a.getInteger(2, -1);
                // A negative count, including the -1 default, leaves the badge in its layout
                // state.
                if (num >= 0) {
                    setNotifyNum(num);
                }
            } else if (attr == 1) {
                int resource = a.getResourceId(1, 0);
                if (resource != 0) {
                    icon.setImageResource(resource);
                }
            } else if (attr == 0) {
                int resource = a.getResourceId(0, 0);
                String lab = null;
                // A label given as a string resource is resolved through the context, and a
                // literal string is read directly. If neither yields text, the label keeps its
                // text from the layout.
                if (resource != 0) {
                    lab = context.getResources().getString(resource);
                } else {
                    lab = a.getString(0);
                }
                if (lab != null) {
                    label.setText(lab);
                }
            }
        }

        // recycle returns the TypedArray to the framework, so a must not be read after this line.
        a.recycle();
    }

    /**
     * 设置通知数量
     * 当数量大于99时，显示 “N”
     * 当数量为0时，不显示控件
     */
    public void setNotifyNum(int num) {
        // Examples: 0 hides the badge, 5 shows "5", and 100 shows "N".
        if (num == 0) {
            notifyContainer.setVisibility(GONE);

        } else {
            final String text = (num > 99) ? "N" :  String.valueOf(num);
            notifyContainer.setVisibility(VISIBLE);
            notifyText.setText(text);
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_bottom_bar_button, this);

        icon = (ImageView) findViewById(R.id.ic);
        notifyContainer = (ViewGroup) findViewById(R.id.notify_container);
        label = (TextView)findViewById(R.id.text);
        notifyText = (TextView) findViewById(R.id.notify_text);

        // Makes the whole composite view receive clicks and pressed state as one button.
        setClickable(true);
    }

    /**
     * 设置底部按钮的文字
     * @param text   文字
     */
    public void setButtonTag(String text){
        label.setText(text);
    }

    /**
     * 设置底部按钮的图标
     * @param resId   图片R.drawable资源
     */
    public void setButtonImage(int resId) {
        icon.setImageResource(resId);

    }

}
