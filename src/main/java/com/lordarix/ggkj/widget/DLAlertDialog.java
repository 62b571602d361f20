/*
 * Builds a dialog from a fixed layout with an optional title and icon, a message, a
 * caller-supplied content view and up to three buttons. Setters called before the dialog is first
 * shown only store values in fields. onCreate then inflates the layout and sizes the window, and
 * setupViews copies the stored values into the views, hiding each part whose text is empty. The
 * title, icon and message setters also update the views once they exist. Button clicks come back
 * through onClick, which forwards them to the stored listener with the matching DialogInterface
 * button constant and then dismisses the dialog, unless the positive button was set to keep it
 * open.
 */
package com.lordarix.ggkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordarix.ggkj.R;

/**
 * 自定义 Alert Dialog
 */
public class DLAlertDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mContentLayout;
    private TextView mTitleTxt, mMessageTxt;
    private Button mNegativeBtn, mNeutralBtn, mPositiveBtn;
    private ImageView mDivider;

    /**
     * Extra view placed in the content area by setupViews; the setContentView overrides set it
     * instead of replacing the dialog's own layout.
     */
    private View contentView;
    /**
     * Optional parameters for contentView; when null the view is added with the container's
     * default parameters.
     */
    private ViewGroup.LayoutParams layoutParams;

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence neutralText;
    private CharSequence negativeText;

    /**
     * Drawable resource drawn to the left of the title; 0 means no drawable.
     */
    private int iconResId;

    private OnClickListener mNegativeClickListener;
    private OnClickListener mNeutralClickListener;
    private OnClickListener mPositiveClickListener;


    private View mBtnsLayout;

    /**
     * Whether a positive-button click closes the dialog; the neutral and negative buttons close it
     * on every click.
     */
    private boolean mDialogDismissPositiveClick = true;


    public DLAlertDialog(Context context) {
        // Uses the app's dialog style as the theme.
        super(context, R.style.dialog);
    }

    public DLAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super so the dialog's own layout is installed; this class's setContentView
        // overrides only store a view for the content area.
        super.setContentView(R.layout.dl_alert_dialog);

        //设置宽度
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The width is 80% of the shorter screen side, so it is the same in portrait and
        // landscape; on a 1080x1920 screen the shorter side is 1080 and the dialog is 864 px wide.
        int dialogWidth = Math.min(screenWidth, screenHeight);// 取屏幕短的一边的长度
        lp.width = (int) (dialogWidth * 0.8);
        this.getWindow().setAttributes(lp);
        // Must run after the layout is set above, because setupViews looks up its views in that
        // layout.
        setupViews();
    }

    /**
     * Copies the values stored by the setters into the freshly inflated views; it is called from
     * onCreate.
     */
    private void setupViews() {
        mTitleTxt = (TextView) findViewById(R.id.title);
        mDivider = (ImageView) findViewById(R.id.divider);
        mContentLayout = (LinearLayout) findViewById(R.id.content);

        mNegativeBtn = (Button) findViewById(R.id.negative_button);
        mNegativeBtn.setOnClickListener(this);

        mNeutralBtn = (Button) findViewById(R.id.neutral_button);
        mNeutralBtn.setOnClickListener(this);

        mPositiveBtn = (Button) findViewById(R.id.positive_button);
        mPositiveBtn.setOnClickListener(this);

        mMessageTxt = (TextView) findViewById(R.id.message);
        mBtnsLayout = findViewById(R.id.buttons_layout);

        // An empty or null title hides both the title and its divider. A title set later through
        // setTitle shows them again.
        if (TextUtils.isEmpty(title)) {
            mTitleTxt.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } else {
            mTitleTxt.setText(title);
            // The icon is applied only when there is a title, since it is drawn as the title's
            // left compound drawable.
            mTitleTxt.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        if (TextUtils.isEmpty(message)) {
            mMessageTxt.setVisibility(View.GONE);
        } else {
            mMessageTxt.setVisibility(View.VISIBLE);
            mMessageTxt.setText(message);
        }
        // content view sets
        if (contentView != null) {
            if (layoutParams == null) {
                mContentLayout.addView(contentView);
            } else {
                mContentLayout.addView(contentView, layoutParams);
            }
        }

        // If all three button texts are empty, the whole button row is hidden; otherwise each
        // button is shown only when its own text is non-empty.
        if (TextUtils.isEmpty(neutralText) && TextUtils.isEmpty(negativeText)
                && TextUtils.isEmpty(positiveText)) {
            mBtnsLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(negativeText)) {
                mNegativeBtn.setVisibility(View.GONE);
            } else {
                mNegativeBtn.setVisibility(View.VISIBLE);
                mNegativeBtn.setText(negativeText);
            }
            if (TextUtils.isEmpty(neutralText)) {
                mNeutralBtn.setVisibility(View.GONE);
            } else {
                mNeutralBtn.setVisibility(View.VISIBLE);
                mNeutralBtn.setText(neutralText);
            }
            if (TextUtils.isEmpty(positiveText)) {
                mPositiveBtn.setVisibility(View.GONE);
            } else {
                mPositiveBtn.setVisibility(View.VISIBLE);
                mPositiveBtn.setText(positiveText);
            }
        }

    }

    @Override
    public final void setContentView(int layoutResID) {

        // Inflates with no parent, so the root's layout parameters from XML are not applied;
        // setupViews adds the view to the content area later.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        int paddingLeft = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
        int paddingRight = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
        // Only horizontal padding comes from the dimension resources; top and bottom padding are
        // set to 0.
        contentView.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    @Override
    public void setContentView(View view) {
        int paddingLeft = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
        int paddingRight = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
        view.setPadding(paddingLeft, 0, paddingRight, 0);
        this.contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        int paddingLeft = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
        int paddingRight = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
        view.setPadding(paddingLeft, 0, paddingRight, 0);
        this.contentView = view;
        this.layoutParams = params;
    }

    /**
     * Stores the icon and, if the title view already exists, redraws it at once.
     */
    public void setIcon(int resId) {
        iconResId = resId;
        if (mTitleTxt != null) {
            mTitleTxt.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    /**
     * Before onCreate only the field is set, and setupViews applies it; afterwards the text view
     * is updated directly.
     */
    public void setMessage(CharSequence cs) {
        message = cs;
        if (mMessageTxt != null) {
            mMessageTxt.setText(message);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));

    }

    /**
     * Overrides Dialog's title so that the text goes into the layout's own title view instead of
     * the window title.
     */
    @Override
    public void setTitle(CharSequence cs) {
        title = cs;

        if (mTitleTxt != null) {
            mTitleTxt.setText(title);
            mTitleTxt.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            // The divider's visibility always follows the title view's visibility.
            mDivider.setVisibility(mTitleTxt.getVisibility());
        }
    }

    /**
     * Only stores the text and listener; setupViews applies them to the button when the dialog is
     * created.
     */
    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeText = text;
        mNegativeClickListener = listener;
    }

    public void setNegativeButton(int resId, OnClickListener listener) {
        negativeText = getContext().getText(resId);
        mNegativeClickListener = listener;
    }

    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        neutralText = text;
        mNeutralClickListener = listener;
    }

    public void setNeutralButton(int resId, OnClickListener listener) {
        neutralText = getContext().getText(resId);
        mNeutralClickListener = listener;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveText = text;
        mPositiveClickListener = listener;
    }

    public void setPositiveButton(int resId, OnClickListener listener) {
        positiveText = getContext().getText(resId);
        mPositiveClickListener = listener;
        // This overload resets the positive button to dismiss the dialog on click.
        mDialogDismissPositiveClick = true;
    }

    public void setPositiveButton(int resId, OnClickListener listener, boolean mDialogDismissClick) {
        positiveText = getContext().getText(resId);
        mPositiveClickListener = listener;
        // Passing false keeps the dialog open after the positive listener runs and leaves
        // dismissal to the listener.
        this.mDialogDismissPositiveClick = mDialogDismissClick;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each listener is called before any dismiss, with this dialog and
        // the matching button constant.
        switch (v.getId()) {
            case R.id.negative_button:
                if (mNegativeClickListener != null)
                    mNegativeClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                this.dismiss();
                break;
            case R.id.neutral_button:
                if (mNeutralClickListener != null)
                    mNeutralClickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
                this.dismiss();
                break;
            case R.id.positive_button:
                if (mPositiveClickListener != null)
                    mPositiveClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);

                if (mDialogDismissPositiveClick) {
                    this.dismiss();
                }
                break;
            default:
                break;

        }
    }
}
