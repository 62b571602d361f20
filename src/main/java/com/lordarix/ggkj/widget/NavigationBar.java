/*
 * Builds a title bar by inflating a fixed layout with a title text and a right-side container
 * holding an image button, and adds it to itself at full width, aligned to the top. The title can
 * come from a styled XML attribute read in the two-argument constructor or from setTitle later.
 * initView runs after that attribute is read so that a non-empty value can be applied. The other
 * methods forward click listeners, visibility and image resources to the inflated views.
 */
package com.lordarix.ggkj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarix.ggkj.R;

public class NavigationBar extends RelativeLayout {

    private TextView title;
    private ViewGroup mSelectAllOrOtherBtnLayout;
    private ImageView selectAllOrOtherBtn;
    private CharSequence mTitle;
    private FrameLayout mRightLayout;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the title attribute from this view's XML attributes; the TypedArray is recycled in
        // finally even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NavigationBar, 0, 0);
        try {
            // A missing title attribute gives null, and the title is then left as the layout default.
            mTitle = a.getText(R.styleable.NavigationBar_title);
        } finally {
            a.recycle();
        }
        initView(context);
    }


    public NavigationBar(Context context) {
        super(context);
        // Without attributes mTitle stays null, so the layout's default title remains.
        initView(context);
    }


    /**
     * 初始化头部标题栏
     *
     */
    private void initView(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent and then added with explicit parameters below, so the root's
        // own layout parameters are ignored.
        View navigationbar_view = inflater.inflate(R.layout.navigationbar, null);

        title = (TextView) navigationbar_view.findViewById(R.id.navigationbar_title);
        selectAllOrOtherBtn = (ImageView) navigationbar_view.findViewById(R.id.nb_selectall_or_other);
        mRightLayout = (FrameLayout) navigationbar_view.findViewById(R.id.right_layout);
        // Clicks and visibility for the button go through its whole container, not the image
        // itself, so a tap anywhere in the right area counts.
        mSelectAllOrOtherBtnLayout = mRightLayout;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(navigationbar_view, lp);

        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }
    }

    public void setRightLayoutVisibility(int visibility) {
        this.mRightLayout.setVisibility(visibility);
    }

    /**
     * 设置标题
     *
     * @param str
     */
    public void setTitle(String str) {
        title.setText(str);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    /**
     * 返回按钮单击事件
     */
    public void setReturnBtnOnClickListener(OnClickListener l) {
        // The return action is attached to the title text view, so tapping the title triggers it.
        title.setOnClickListener(l);
    }

    /**
     * 是否全选按钮单击事件
     */
    public void setAllOrOtherBtnOnClickListener(OnClickListener l) {
        mSelectAllOrOtherBtnLayout.setOnClickListener(l);
    }

    /**
     * 其他按钮是否可见
     */
    public void setAllOrOtherBtnVisibility(int visibility) {
        // The button's layout is the right container, which holds only this button.
        if (visibility == View.VISIBLE) {
            setRightLayoutVisibility(visibility);
        }
        mSelectAllOrOtherBtnLayout.setVisibility(visibility);
    }

    public void setAllOrOtherBtnSrc(int resid) {
        selectAllOrOtherBtn.setImageResource(resid);
    }

}
