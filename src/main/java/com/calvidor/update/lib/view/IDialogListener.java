/*
 * Two callbacks the update dialogs invoke when a button is pressed.
 */
package com.calvidor.update.lib.view;

public interface IDialogListener {
    public void onPositive();
    
    public void onNegative();
}
