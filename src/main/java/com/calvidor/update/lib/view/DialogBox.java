/*
 * Builds an AlertDialog whose content is a hand-made vertical frame: a title row, a content row
 * holding a given view, and an optional row of up to three buttons. The constructor reads the
 * screen density and scales every size. For the default type, the constructor also fills the
 * button specs and the message view and calls setView at once; the custom type waits for
 * setButtons to supply both. The spec array btns and the Button array btn share slot indices: 0
 * positive, 1 negative, 2 neutral. Sizes passed to setWindowsize are applied only when show runs.
 */
package com.calvidor.update.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvidor.update.lib.R;

import java.util.HashMap;

public class DialogBox extends AlertDialog {
    /**
     * Display density from the window manager; every dp size in initTextSize is multiplied by it
     * and truncated to int pixels, so 38 dp at density 2.0 gives 76 px.
     */
    private float density;
    private Context mContext;

    public static final String Key_POSITIVE_BUTTON = "PositiveButton";
    public static final String Key_NEGATIVE_BUTTON = "NegativeButton";
    public static final String Key_NEUTRAL_BUTTON = "NeutralButton";

    public static final int INDEX_POSITIVE = 0;
    public static final int INDEX_NEGATIVE = 1;
    public static final int INDEX_NEUTRAL = 2;
    public static final int TYPE_DEFAILT = 0;
    public static final int TYPE_CUSTOM = 1;

    /**
     * Set to zero in initTextSize and passed to all four sides in the super.setView call.
     */
    private int bialogPadding;

    private int titleLayoutMinHight;
    private int contentLayoutMinHight;
    private int buttonLayoutMinHight;
    // Default No. 44-46
    private int titleLayoutHight;
    private int buttonLayoutHight;
    // No. 38
    private int btnHight;
    // No. 2
    private int btnMargin;
    // No. 10-2
    private int layoutPaddingLR;
    private int layoutPaddingUD;
    private float btnTSize;
    private float messageTSize;
    private int messageViewMarginR;
    /**
     * Left and right padding of the button row; it grows when buttons are hidden or when
     * setButtons gets fewer than three, so the remaining weight-shared buttons get narrower and
     * stay centred.
     */
    private int btnspaddingLR;
    private int btnspaddingUD;
    private int titlespaddingLR;
    private int titlespaddingUD;
    /**
     * Steps added to btnspaddingLR: btnspaddingChg for each hidden button, plus btnspaddingChg1
     * once a second one is hidden.
     */
    private int btnspaddingChg;
    private int btnspaddingChg1;
    private float titleSize;
    /**
     * Number of buttons currently hidden through setBtnVisible, used to decide when
     * btnspaddingChg1 is added or removed.
     */
    private int count = 0;

    /**
     * Chooses the build path: TYPE_DEFAILT builds buttons and message view in the constructor,
     * TYPE_CUSTOM waits for setButtons.
     */
    private int type;

    private LinearLayout.LayoutParams vParams;
    private LinearLayout.LayoutParams buttonParams;

    private Button btnPos;
    private Button btnNeg;
    private Button btnNeu;
    private ImageView messgageView;
    private ImageView imgIcon;
    private TextView tvTitle;
    private TextView message;
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private LinearLayout buttonLayout;
    /**
     * Fixed widgets in slot order positive, negative, neutral; btns holds the matching text,
     * background and listener specs, and setView pairs the two arrays by index.
     */
    private Button btn[];
    private Btn btns[];

    private OnStateListener clickListener;
    private OnKeyEvent keyevent;

    private int width;
    private int height;
    /**
     * Each flag records whether its value passed the 200 check in setWindowsize and should be
     * applied in show.
     */
    private boolean isChangedWidth;
    private boolean isChangedHeight;

    public DialogBox(Context context, int type) {
        super(context);

        mContext = context;
        btnPos = new Button(mContext);
        btnNeg = new Button(mContext);
        btnNeu = new Button(mContext);
        imgIcon = new ImageView(mContext);
        tvTitle = new TextView(mContext);

        // Widgets and sizes must exist before setView runs, because setView reads the title
        // widgets, the button array and every scaled size.
        initTextSize();

        btn = new Button[] { btnPos, btnNeg, btnNeu };

        this.type = type;
        if (type == TYPE_DEFAILT) {
            btns = new Btn[3];
            HashMap bt = initBtn();
            // Specs are fetched by key, so slot order does not depend on HashMap iteration order.
            btns[0] = (Btn) bt.get(Key_POSITIVE_BUTTON);
            btns[2] = (Btn) bt.get(Key_NEUTRAL_BUTTON);
            btns[1] = (Btn) bt.get(Key_NEGATIVE_BUTTON);
            // Building the frame here means the default-type layouts, including buttonLayout used
            // by setBtnVisible, exist as soon as the constructor returns.
            setView(initMesssageView());
        }
    }

    /**
     * Density is read first because each size after it is a dp count scaled by it; the text sizes
     * stay unscaled because they are later applied with COMPLEX_UNIT_DIP.
     */
    private void initTextSize() {
        WindowManager WM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;

        bialogPadding = 0;
        // min No. 40 - 80 - 40
        titleLayoutMinHight = (int) (40 * density);
        contentLayoutMinHight = (int) (80 * density);
        buttonLayoutMinHight = (int) (40 * density);
        // Default No. 44-46
        titleLayoutHight = (int) (44 * density);
        buttonLayoutHight = (int) (46 * density);
        // No. 38
        btnTSize = 15;
        btnHight = (int) (38 * density);
        // No. 2
        btnMargin = (int) (2 * density);
        // No. 10-2
        layoutPaddingLR = (int) (10 * density);
        layoutPaddingUD = (int) (2 * density);
        messageTSize = 18;
        messageViewMarginR = (int) (10 * density);
        btnspaddingLR = (int) (2 * density);
        btnspaddingUD = (int) (4 * density);
        titlespaddingLR = btnspaddingLR;
        titlespaddingUD = btnspaddingUD;
        btnspaddingChg = (int) (10 * density);
        btnspaddingChg1 = (int) (30 * density);
        titleSize = 20;
    }

    /**
     * Wraps the given view in a full frame: it rebuilds the three row layouts, puts the view into
     * the white content row, builds one button per spec in btns and hands the frame to
     * AlertDialog.
     */
    @Override
    public void setView(View view) {
        titleLayout = new LinearLayout(mContext);
        contentLayout = new LinearLayout(mContext);
        buttonLayout = new LinearLayout(mContext);

        titleLayout.setPadding(titlespaddingLR, titlespaddingUD, titlespaddingLR, titlespaddingUD);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setBackgroundResource(R.drawable.update_background_title);
        // This later call replaces the padding set above, leaving only 3 px at the bottom.
        titleLayout.setPadding(0, 0, 0, 3);
        titleLayout.setMinimumHeight(titleLayoutMinHight);
        setInitTitle();

        contentLayout.setMinimumHeight(contentLayoutMinHight);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, params);

        buttonLayout.setPadding(btnspaddingLR, btnspaddingUD, btnspaddingLR, btnspaddingUD);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(Color.rgb(237, 237, 237));
        buttonLayout.setMinimumHeight(buttonLayoutMinHight);

        // With no specs, as for a custom dialog given a null map, the loop is skipped and the
        // button row is left out of the frame below.
        int lenth = 0;
        if (btns != null)
            lenth = btns.length;
        for (int i = 0; i < lenth; i++) {
            btn[i].setId(i);
            // btns[i] is dereferenced here, so every slot up to the array length must hold a spec.
            btn[i].setOnClickListener(btns[i].onClickListener);
            btn[i].setText(btns[i].text);
            btn[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnTSize);
            btn[i].setTextColor(Color.BLACK);

            buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btn[i].setBackgroundResource(btns[i].resourceId);
            buttonParams.weight = 1;

            buttonParams.height = btnHight;
            buttonParams.leftMargin = btnMargin;
            buttonParams.rightMargin = btnMargin;

            // With three buttons, slots 1 and 2 swap places, so the row reads positive, neutral,
            // negative from left to right. The widget added at i == 1 is the same object styled
            // later in the i == 2 pass.
            if (btns.length == 3 && i == 1) {
                buttonLayout.addView(btn[i + 1], buttonParams);
            } else if (btns.length == 3 && i == 2) {
                buttonLayout.addView(btn[i - 1], buttonParams);
            } else {
                buttonLayout.addView(btn[i], buttonParams);
            }
        }
        LinearLayout v = new LinearLayout(mContext);

        v.setPadding(1, 1, 1, 1);
        contentLayout.setGravity(Gravity.CENTER);
        v.setOrientation(LinearLayout.VERTICAL);
        // Title and button rows get fixed heights; the content row takes the remaining space by
        // weight.
        vParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleLayoutHight);
        v.addView(titleLayout, vParams);

        vParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vParams.weight = 1;
        v.addView(contentLayout, vParams);

        if (lenth != 0) {
            vParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonLayoutHight);

            v.addView(buttonLayout, vParams);
        }
        v.setBackgroundColor(Color.WHITE);

        super.setView(v, bialogPadding, bialogPadding, bialogPadding, bialogPadding);

    }

    /**
     * Custom type only. btns is filled by position: slot 0 from the positive key, 1 from negative,
     * 2 from neutral. A map of n entries must therefore hold the first n of those keys, and more
     * than three entries exceed the btn array. For example, a one-entry map keyed positive gives a
     * single slot-0 button.
     */
    public void setButtons(View MassageView, HashMap<String, Btn> map) {
        if (type == TYPE_CUSTOM) {
            if (map != null) {
                int length = map.size();
                btns = new Btn[length];
                for (int i = 0; i < length; i++) {
                    switch (i) {
                        case 0:
                            btns[i] = map.get(Key_POSITIVE_BUTTON);
                            break;
                        case 1:
                            btns[i] = map.get(Key_NEGATIVE_BUTTON);
                            break;
                        case 2:
                            btns[i] = map.get(Key_NEUTRAL_BUTTON);
                            break;
                        default:
                            break;
                    }
                }

                // At density 2, one button adds (20 + 60) * 2 = 160 px on each side and two
                // buttons add 20 px; three buttons keep the base padding.
                if (length == 1) {
                    btnspaddingLR += (btnspaddingChg + btnspaddingChg1) * 2;
                } else if (length == 2) {
                    btnspaddingLR += btnspaddingChg;
                }
            }
            setView(MassageView);

        }
    }

    /**
     * These three setters need the row layouts that setView creates, so for the custom type they
     * must follow setButtons.
     */
    public void setButtonsBackground(int rId) {
        buttonLayout.setBackgroundResource(rId);
    }

    public void setMessageBackground(int rId) {
        contentLayout.setBackgroundResource(rId);
    }

    public void setTitleBackground(int rId) {
        titleLayout.setBackgroundResource(rId);
    }

    /**
     * Each listener first shows its button in the pressed style, then reports its key to
     * clickListener if one is set, and finally cancels the dialog.
     */
    private HashMap initBtn() {
        Btn btnPs = new Btn();
        String btnText = mContext.getResources().getString(R.string.update_pf_ok);
        btnPs.text = btnText;
        btnPs.resourceId = R.drawable.update_pf_dialog_bg;

        btnPs.onClickListener = new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPos.setBackgroundResource(R.drawable.update_pf_dialog_press);
                btnPos.setTextColor(Color.WHITE);
                if (clickListener != null) {
                    clickListener.OnClick(Key_POSITIVE_BUTTON);
                }
                cancel();
            }
        };

        Btn btnNu = new Btn();
        String back = mContext.getResources().getString(R.string.update_pf_dialogBox_back);
        btnNu.text = back;
        btnNu.resourceId = R.drawable.update_pf_dialog_bg;

        btnNu.onClickListener = new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNeu.setBackgroundResource(R.drawable.update_pf_dialog_press);
                btnNeu.setTextColor(Color.WHITE);
                if (clickListener != null) {
                    clickListener.OnClick(Key_NEUTRAL_BUTTON);
                }
                cancel();
            }
        };

        Btn btnNg = new Btn();
        String cel = mContext.getResources().getString(R.string.update_pf_cancel);
        btnNg.text = cel;
        btnNg.resourceId = R.drawable.update_pf_dialog_bg;

        btnNg.onClickListener = new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNeg.setBackgroundResource(R.drawable.update_pf_dialog_press);
                btnNeg.setTextColor(Color.WHITE);
                if (clickListener != null) {
                    clickListener.OnClick(Key_NEGATIVE_BUTTON);
                }
                cancel();
            }
        };

        HashMap btMap = new HashMap();
        btMap.put(Key_POSITIVE_BUTTON, btnPs);
        btMap.put(Key_NEUTRAL_BUTTON, btnNu);
        btMap.put(Key_NEGATIVE_BUTTON, btnNg);
        return btMap;
    }

    /**
     * Returns null for the custom type; for the default type it builds an image-then-text row,
     * whose image stays empty until setMessageBtnResource is called.
     */
    private View initMesssageView() {
        LinearLayout vlayout = null;
        if (type == TYPE_DEFAILT) {

            vlayout = new LinearLayout(mContext);
            vlayout.setGravity(Gravity.CENTER);
            vlayout.setOrientation(LinearLayout.HORIZONTAL);
            vlayout.setPadding(layoutPaddingLR, layoutPaddingUD, layoutPaddingLR, layoutPaddingUD);

            messgageView = new ImageView(mContext);
            message = new TextView(mContext);
            String mes = mContext.getResources().getString(R.string.update_pf_dialogBox_message);
            message.setText(mes);
            message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTSize);
            message.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            messageParams.rightMargin = messageViewMarginR;
            vlayout.addView(messgageView, messageParams);

            vlayout.addView(message);

        }
        return vlayout;
    }

    /**
     * Icon and title share the row by weight, but the icon is added with visibility GONE, so only
     * the title takes up room.
     */
    private void setInitTitle() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 4;
        imgIcon.setVisibility(View.GONE);
        titleLayout.addView(imgIcon, params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.weight = 1;
        titleLayout.addView(tvTitle, params1);
    }

    /**
     * message and messgageView exist only for the default type, hence the type checks here and
     * below.
     */
    public void setMessage(String msg) {
        if (type == TYPE_DEFAILT) {
            message.setText(msg);
        }

    }

    public void setMessageBtnResource(int rId) {
        if (type == TYPE_DEFAILT) {
            messgageView.setImageResource(rId);
        }
    }

    /**
     * Stores the listener notified by default-type buttons; a later call replaces it.
     */
    public void getClickedState(OnStateListener onClick) {
        clickListener = onClick;
    }

    public void Close() {
        cancel();
    }

    /**
     * Hides or shows one button by slot index and adjusts the row padding to match. Only View.GONE
     * counts as a hide; any other value, View.INVISIBLE included, takes the show branch and
     * subtracts, so each GONE should be paired with one later show. Starting from 2 dp, a first
     * GONE gives 12 dp and a second gives 12 + 10 + 30 = 52 dp.
     */
    public void setBtnVisible(int index, int visible) {
        btn[index].setVisibility(visible);
        if (visible == View.GONE) {
            btnspaddingLR += btnspaddingChg;
            if (count == 1)
                btnspaddingLR += btnspaddingChg1;

            count++;
        } else {
            btnspaddingLR -= btnspaddingChg;
            // With count at 2 the second hide added btnspaddingChg1, so removing it here
            // reverses the hides in order.
            if (count == 2)
                btnspaddingLR -= btnspaddingChg1;

            if (count > 0)
                count--;
        }

        // Applied at once, so this needs buttonLayout to have been built by setView.
        buttonLayout.setPadding(btnspaddingLR, btnspaddingUD, btnspaddingLR, btnspaddingUD);
    }

    public Button getBtnPos() {
        return btnPos;
    }

    public Button getBtnNeg() {
        return btnNeg;
    }

    public Button getBtnNeu() {
        return btnNeu;
    }

    public void setOnKeyEvent(OnKeyEvent kv) {
        keyevent = kv;
    }

    /**
     * Forwards every key-down to the OnKeyEvent if one is set, but the result always comes from
     * AlertDialog, so the callback cannot consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyevent != null) {
            keyevent.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A value under 200 px leaves that dimension at the window default, and each call resets both
     * flags; for example (600, 100) sets only the width. Takes effect at the next show.
     */
    public void setWindowsize(int w, int h) {
        isChangedWidth = false;
        isChangedHeight = false;
        if (w >= 200) {
            width = w;
            isChangedWidth = true;
        }

        if (h >= 200) {
            height = h;
            isChangedHeight = true;
        }
    }

    /**
     * Sets only the image and scale type; the icon's visibility stays as setInitTitle left it.
     */
    @Override
    public void setIcon(int idr) {
        imgIcon.setImageResource(idr);
        imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Fills the row's own title view with centred, single-line text that is ellipsized at the end.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setSingleLine();
        tvTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        tvTitle.setTextColor(Color.BLACK);
    }

    /**
     * Only buttons styled by a later setView pick this up; for the default type, setView has
     * already run in the constructor.
     */
    public void setBtnTSize(float size) {
        btnTSize = size;
    }

    /**
     * Window attributes are changed after super.show, and only for the dimensions that
     * setWindowsize accepted.
     */
    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (isChangedWidth) {
            params.width = width;
        }
        if (isChangedHeight) {
            params.height = height;
        }
        getWindow().setAttributes(params);
    }

    /**
     * Spec for one button: label, background drawable id and click handler, copied onto the
     * matching Button by setView.
     */
    public static class Btn {

        public String text;
        public int resourceId;
        public View.OnClickListener onClickListener;
    }

    /**
     * Receives the Key_ constant of the pressed default-type button.
     */
    public interface OnStateListener {
        public void OnClick(String key);
    }

    public interface OnKeyEvent {
        public void onKeyDown(int keyCode, KeyEvent event);
    }

    public void setTitleVisible(int v) {
        titleLayout.setVisibility(v);
    }

    /**
     * Hides or shows the whole button row; unlike the two-argument overload, it leaves the padding
     * unchanged.
     */
    public void setBtnVisible(int v) {
        buttonLayout.setVisibility(v);
    }

    /**
     * Labels are set by slot, so positive is btn[0] and negative is btn[1] whatever their place in
     * the row.
     */
    public void setPositiveBtnText(String text) {
        btn[INDEX_POSITIVE].setText(text);
    }

    public void setNegativeBtnText(String text) {
        btn[INDEX_NEGATIVE].setText(text);
    }
}
