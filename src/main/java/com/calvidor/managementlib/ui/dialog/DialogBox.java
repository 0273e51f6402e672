package com.calvidor.managementlib.ui.dialog;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The managementlib name of the dialog. The one implementation is
 * {@link com.calvidor.update.lib.view.DialogBox}; this class only adds the names that callers of
 * this package use: {@link OnStateListener} and {@link Btn} (subtypes of the update.lib ones, so
 * they fit its getClickedState and setButtons) and setButtons taking any Map.
 */
public class DialogBox extends com.calvidor.update.lib.view.DialogBox {

    public DialogBox(Context context, int type) {
        super(context, type);
    }

    /**
     * Same as the HashMap form; the map is copied, so later changes to it do not reach the dialog.
     */
    public void setButtons(View MassageView, Map<String, Btn> map) {
        super.setButtons(MassageView, map == null ? null
                : new HashMap<String, com.calvidor.update.lib.view.DialogBox.Btn>(map));
    }

    /**
     * Spec for one button: label, background drawable and click handler.
     */
    public static class Btn extends com.calvidor.update.lib.view.DialogBox.Btn {
    }

    public interface OnStateListener extends com.calvidor.update.lib.view.DialogBox.OnStateListener {
    }
}
