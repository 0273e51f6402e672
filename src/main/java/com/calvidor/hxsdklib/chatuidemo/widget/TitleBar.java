/*
 * Builds a title bar by inflating a layout into this RelativeLayout and keeping references to its
 * parts: a left image, a right button, a centre title, a message button and an unread-count badge.
 * The setters change those child views directly. The centre title can show text or a drawable; for
 * a drawable, the resource id goes through an HTML image tag and imageGetter.
 */
package com.calvidor.hxsdklib.chatuidemo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvidor.hxsdklib.R;

public class TitleBar extends RelativeLayout {

    public RelativeLayout mRelativeLayout;
    public ImageView mButtonLeft;
    public Button mButtonRight;
    public TextView mTextViewCenter;
    private ImageButton ibtnMessage;
    private TextView tvMessageTips;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the children here; the findViewById lookups below
        // depend on that having happened first.
        inflate(getContext(), R.layout.titlebar, this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_bg);
        mButtonLeft = (ImageView) findViewById(R.id.btn_titlebar_left);
        mButtonRight = (Button) findViewById(R.id.btn_titlebar_right);
        mTextViewCenter = (TextView) findViewById(R.id.tv_titlebar_center);
        ibtnMessage = (ImageButton) findViewById(R.id.ibtn_message);
        tvMessageTips = (TextView) findViewById(R.id.tv_message_tips);
    }


    /**
     * @param isMessageButtonVisiable 是否显示消息按钮
     */
    public void setMessageButon(boolean isMessageButtonVisiable) {
        ibtnMessage.setVisibility(isMessageButtonVisiable ? VISIBLE : GONE);
    }

    public void setMessageButtonId(int id) {
        // After this the button is no longer found by R.id.ibtn_message, but the stored field
        // still refers to it.
        ibtnMessage.setId(id);
    }

    public void setMessgeButtonOnClickListener(View.OnClickListener onClickListener) {
        ibtnMessage.setOnClickListener(onClickListener);
    }

    /**
     * @param notReadCount 未读数，100及以上显示为"99+"，不大于0时隐藏
     */
    public void setMessageTips(int notReadCount) {
        // Counts of 100 and up show as "99+". Example: 5 shows "5" and is visible; 0 or a negative
        // count is still written, but the badge is hidden.
        String tipsString = (notReadCount >= 100) ? "99+" : String.valueOf(notReadCount);
        tvMessageTips.setText(tipsString);
        tvMessageTips.setVisibility((notReadCount > 0) ? VISIBLE : GONE);
    }


    /**
     * @Description: 设置左侧标题的按钮属性
     */
    public void setButtonLeft(int visibility, int imageId) {
        this.mButtonLeft.setVisibility(visibility);
        this.mButtonLeft.setImageResource(imageId);
    }

    /**
     * @Description: 设置右侧标题按钮属性
     */
    public void setButtonRight(int visibility, String text, int backgroundId) {
        this.mButtonRight.setVisibility(visibility);
        this.mButtonRight.setText(text);
        this.mButtonRight.setBackgroundResource(backgroundId);
    }

    /**
     * @Description: 设置标题的文字属性 CharSequence
     */
    public void setTextViewCenter(CharSequence text) {
        this.mTextViewCenter.setText(text);
    }

    /**
     * @Description: 以图片资源作为标题内容
     */
    public void setTextViewCenter(int resourceId) {
        // The int id becomes the decimal text of the img src; Html.fromHtml hands that string to
        // imageGetter, which turns it back into the drawable.
        this.mTextViewCenter.setText(Html.fromHtml("<img src=\"" + resourceId + "\"> ", imageGetter, null));
    }

    public void setTextColorViewCenter(int textColorId) {
        // The value reaches TextView.setTextColor(int) unchanged, which reads it as a color value,
        // not as a resource id.
        this.mTextViewCenter.setTextColor(textColorId);
    }

    /**
     * @Description: 设置标题栏的背景属性
     */
    public void setTitleBarBackground(int background) {
        this.mRelativeLayout.setBackgroundResource(background);
    }

    /**
     * @Title: getTitleBarHeight
     * @Description: 获取标题栏高度
     */
    public int getTitleBarHeight() {
        // The measured height is 0 until the view has gone through a measure pass.
        return getMeasuredHeight();
    }

    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // source is the decimal text written by setTextViewCenter(int); non-numeric text makes
            // parseInt throw NumberFormatException.
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            // The image span needs bounds to size itself; intrinsic width and height draw the
            // drawable at its natural size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

}
