/*
 * Static helpers that each build a default-type DialogBox with the upgrade title, a preset message
 * and the neutral button hidden, make it non-cancelable, and show it. Each helper translates the
 * pressed button's key into an IDialogListener callback. That callback runs inside the button's
 * own click handler, before the handler cancels the dialog, so each helper dismisses the dialog
 * itself only while it is still showing.
 */
package com.calvidor.update.lib.view;

import android.content.Context;
import android.view.View;

import com.calvidor.update.lib.R;

public class DialogHolder {
    private static final String TAG = "DialogHolder";

    /**
     * Labels become upgrade-now and later. A forced update also hides the negative button, leaving
     * positive alone; as the second hide, this widens the row padding by both steps.
     */
    public static void showUpdateDialog(Context context, final boolean isForceUpdate, final IDialogListener dialogListener){
        final DialogBox dialogBox = new DialogBox(context, DialogBox.TYPE_DEFAILT);
        dialogBox.setTitle(context.getString(R.string.update_pf_upgrade_dialog_title));
        dialogBox.setMessage(context.getString(R.string.update_pf_upgrade_dialog_message));
        dialogBox.getBtnPos().setText(context.getString(R.string.update_pf_upgrade_now));
        dialogBox.getBtnNeg().setText(context.getString(R.string.update_pf_later_say));
        dialogBox.setBtnVisible(DialogBox.INDEX_NEUTRAL, View.GONE);
        if(isForceUpdate) {
            dialogBox.setBtnVisible(DialogBox.INDEX_NEGATIVE, View.GONE);
        }
        dialogBox.setCancelable(false);
        dialogBox.getClickedState(new DialogBox.OnStateListener() {
            @Override
            public void OnClick(String key) {
                // Any key other than positive, neutral included, goes to onNegative here, while
                // the two dialogs below ignore keys they do not name.
                if(DialogBox.Key_POSITIVE_BUTTON.equalsIgnoreCase(key)){
                    dialogListener.onPositive();
                }else{
                    dialogListener.onNegative();
                }
                if(dialogBox.isShowing()){
                    dialogBox.dismiss();
                }
            }
        });
        dialogBox.show();
    }

    /**
     * Keeps the positive and negative labels set by DialogBox and changes only the message.
     */
    public static void showInstallAppDialog(Context context, final IDialogListener dialogListener){
        final DialogBox dialogBox = new DialogBox(context, DialogBox.TYPE_DEFAILT);
        dialogBox.setTitle(context.getString(R.string.update_pf_upgrade_dialog_title));
        dialogBox.setMessage(context.getString(R.string.update_pf_downladed_dialog_message));
        dialogBox.setBtnVisible(DialogBox.INDEX_NEUTRAL, View.GONE);
        dialogBox.setCancelable(false);
        dialogBox.getClickedState(new DialogBox.OnStateListener() {
            @Override
            public void OnClick(String key) {
                if(DialogBox.Key_POSITIVE_BUTTON.equalsIgnoreCase(key)){
                    dialogListener.onPositive();
                }else if(DialogBox.Key_NEGATIVE_BUTTON.equalsIgnoreCase(key)){
                    dialogListener.onNegative();
                }
                if(dialogBox.isShowing()){
                        dialogBox.dismiss();
                    }
            }
        });
        dialogBox.show();
    }

    /**
     * Same layout and key handling as showInstallAppDialog, with the download-error message.
     */
    public static void showErrorDialog(Context context, final IDialogListener dialogListener){
        final DialogBox dialogBox = new DialogBox(context, DialogBox.TYPE_DEFAILT);
        dialogBox.setTitle(context.getString(R.string.update_pf_upgrade_dialog_title));
        dialogBox.setMessage(context.getString(R.string.update_pf_upgrade_download_error));
        dialogBox.setBtnVisible(DialogBox.INDEX_NEUTRAL, View.GONE);
        dialogBox.setCancelable(false);
        dialogBox.getClickedState(new DialogBox.OnStateListener() {
            @Override
            public void OnClick(String key) {
                if(DialogBox.Key_POSITIVE_BUTTON.equalsIgnoreCase(key)){
                    dialogListener.onPositive();
                }else if(DialogBox.Key_NEGATIVE_BUTTON.equalsIgnoreCase(key)){
                    dialogListener.onNegative();
                }
                if(dialogBox.isShowing()){
                    dialogBox.dismiss();
                }
            }
        });
        dialogBox.show();
    }
}
