package com.calvidor.managementlib.ui.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvidor.managementlib.log.Logcat;

/**
 * Wraps an AlertDialog so that show() blocks the calling thread and returns an int result. It runs
 * a nested Looper.loop() on the current thread, so the thread's other messages keep being
 * dispatched while it waits. The loop ends on dismiss (including cancel) or hide(). Button or item
 * listeners pass a value back through setDialogResult().
 */
public class BlockingAlertDialog {

    private static final String TAG = BlockingAlertDialog.class.getName();
    private final AlertDialog mAlertDialog;
    /**
     * -1 means no result was set.
     */
    private int mDialogResult = -1;
    /**
     * Non-null only while show() is waiting in its nested loop.
     */
    private Handler mHandler = null;

    /**
     * Protected; instances normally come from Builder.create(). A null dialog is rejected because
     * every method forwards to it.
     */
    protected BlockingAlertDialog(AlertDialog alertDialog) {
        if (alertDialog == null) {
            throw new IllegalArgumentException("AlertDialog param value can't be null.");
        }
        mAlertDialog = alertDialog;
        // Field initializers run before the constructor body, so mOnDismissListener is already set
        // here. Without this listener, a dismiss would never end the loop in show().
        mAlertDialog.setOnDismissListener(mOnDismissListener);
    }

    /**
     * Protected so subclasses can reuse it. Calling it when no show() is waiting does nothing.
     */
    protected DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopLooper();
        }
    };

    /**
     * This may be invoked instead of calling <code>AlertDialog.show</code> in order to show the BlockingAlertDialog prompt screen.
     * <p/>
     * This will block the calling thread until the dialog is dismissed or hidden.
     */
    public int show() {
        // A handler left from an earlier show() still in its loop gets an exit message before
        // being replaced. That message sits in this thread's queue, and whichever loop dispatches
        // it is the one that ends.
        stopLooper();
        // The no-argument Handler constructor binds to the calling thread's Looper. show() must
        // therefore run on a thread that has a Looper, usually the main thread; otherwise the
        // constructor throws before the dialog appears.
        mHandler = new BlockingHandler();

        // The dialog is shown before the loop starts. Its drawing, touch and click messages are
        // then dispatched by the nested loop below while the caller stays blocked.
        mAlertDialog.show();

        // Looper.loop() only returns here when BlockingHandler throws, which stopLooper()
        // arranges. Only AssertionError is caught, so any other exception from a message handled
        // during the wait passes out of show().
        try {
            // wait inside this handler until the dialog finishes.
            Looper.loop();
        } catch (AssertionError e) {
            // The AssertionError is the normal exit path, not a failure, so it is logged only at
            // debug level with an empty message.
            Logcat.d(TAG, "", e);
        }

        // Cleared so a dismiss or hide after show() has returned posts nothing.
        mHandler = null;
        // This is -1 unless setDialogResult() was called while the dialog was up. It is not reset
        // between calls, so a second show() returns the earlier value unless a listener sets it
        // again.
        return mDialogResult;
    }


    /**
     * Hiding does not fire the dismiss listener, so the loop is stopped here directly. The dialog
     * itself is not dismissed and can be shown again.
     */
    public void hide() {
        mAlertDialog.hide();
        stopLooper();
    }

    /**
     * Dialog.cancel() notifies the cancel listener and then dismisses, so the wait in show() ends
     * through the dismiss listener.
     */
    public void cancel() {
        mAlertDialog.cancel();
    }

    /**
     * Ends the wait in show() through the dismiss listener, not directly.
     */
    public void dismiss() {
        mAlertDialog.dismiss();
    }

    /**
     * This never throws directly. It posts a message, so the current callback (for example
     * onDismiss) finishes first, and the nested loop then exits when it dispatches the message.
     * When no show() is in progress, mHandler is null and nothing is sent.
     */
    private void stopLooper() {
        if (mHandler != null) {
            // Any message ends the loop, so an empty one from obtainMessage() is enough.
            mHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Read this after show() returns, or take the value show() returns; they are the same.
     */
    public int getDialogResult() {
        return mDialogResult;
    }

    /**
     * Set this from a button or item listener before the dialog is dismissed so show() returns it.
     * Any int is stored as is, including -1.
     */
    public void setDialogResult(int dialogResult) {
        mDialogResult = dialogResult;
    }


    /**
     * Returns null if the dialog has no button of that kind.
     */
    public Button getButton(int whichButton) {
        return mAlertDialog.getButton(whichButton);
    }

    public ListView getListView() {
        return mAlertDialog.getListView();
    }

    public void setCustomTitle(View customTitleView) {
        mAlertDialog.setCustomTitle(customTitleView);
    }

    public void setMessage(CharSequence message) {
        mAlertDialog.setMessage(message);
    }

    public void setView(View view) {
        mAlertDialog.setView(view);
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        mAlertDialog.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
        mAlertDialog.setButton(whichButton, text, msg);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        mAlertDialog.setButton(whichButton, text, listener);
    }

    @Deprecated
    public void setButton(CharSequence text, Message msg) {
        mAlertDialog.setButton(text, msg);
    }

    @Deprecated
    public void setButton2(CharSequence text, Message msg) {
        mAlertDialog.setButton2(text, msg);
    }

    @Deprecated
    public void setButton3(CharSequence text, Message msg) {
        mAlertDialog.setButton3(text, msg);
    }

    @Deprecated
    public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mAlertDialog.setButton(text, listener);
    }

    @Deprecated
    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        mAlertDialog.setButton2(text, listener);
    }

    @Deprecated
    public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
        mAlertDialog.setButton3(text, listener);
    }

    public void setIcon(int resId) {
        mAlertDialog.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        mAlertDialog.setIcon(icon);
    }

    public void setIconAttribute(int attrId) {
        mAlertDialog.setIconAttribute(attrId);
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mAlertDialog.setInverseBackgroundForced(forceInverseBackground);
    }

    public final Context getContext() {
        return mAlertDialog.getContext();
    }

    public ActionBar getActionBar() {
        return mAlertDialog.getActionBar();
    }

    public final void setOwnerActivity(Activity activity) {
        mAlertDialog.setOwnerActivity(activity);
    }

    public final Activity getOwnerActivity() {
        return mAlertDialog.getOwnerActivity();
    }

    public boolean isShowing() {
        return mAlertDialog.isShowing();
    }


    public Bundle onSaveInstanceState() {
        return mAlertDialog.onSaveInstanceState();
    }


    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mAlertDialog.onRestoreInstanceState(savedInstanceState);
    }


    public Window getWindow() {
        return mAlertDialog.getWindow();
    }


    public View getCurrentFocus() {
        return mAlertDialog.getCurrentFocus();
    }


    public View findViewById(int id) {
        return mAlertDialog.findViewById(id);
    }


    public void setContentView(int layoutResID) {
        mAlertDialog.setContentView(layoutResID);
    }


    public void setContentView(View view) {
        mAlertDialog.setContentView(view);
    }


    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mAlertDialog.setContentView(view, params);
    }


    public void addContentView(View view, ViewGroup.LayoutParams params) {
        mAlertDialog.addContentView(view, params);
    }


    public void setTitle(CharSequence title) {
        mAlertDialog.setTitle(title);
    }

    /**
     * Set the dialog's title.
     *
     * @param titleId The resource id of the string resource for the title.
     */
    public void setTitle(int titleId) {
        mAlertDialog.setTitle(titleId);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mAlertDialog.onKeyDown(keyCode, event);
    }


    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mAlertDialog.onKeyLongPress(keyCode, event);
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mAlertDialog.onKeyUp(keyCode, event);
    }


    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mAlertDialog.onKeyMultiple(keyCode, repeatCount, event);
    }


    public void onBackPressed() {
        mAlertDialog.onBackPressed();
    }


    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return mAlertDialog.onKeyShortcut(keyCode, event);
    }


    public boolean onTouchEvent(MotionEvent event) {
        return mAlertDialog.onTouchEvent(event);
    }


    public boolean onTrackballEvent(MotionEvent event) {
        return mAlertDialog.onTrackballEvent(event);
    }


    public boolean onGenericMotionEvent(MotionEvent event) {
        return mAlertDialog.onGenericMotionEvent(event);
    }


    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        mAlertDialog.onWindowAttributesChanged(params);
    }


    public void onContentChanged() {
        mAlertDialog.onContentChanged();
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        mAlertDialog.onWindowFocusChanged(hasFocus);
    }


    public void onAttachedToWindow() {
        mAlertDialog.onAttachedToWindow();
    }


    public void onDetachedFromWindow() {
        mAlertDialog.onDetachedFromWindow();
    }


    public boolean dispatchKeyEvent(KeyEvent event) {
        return mAlertDialog.dispatchKeyEvent(event);
    }


    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return mAlertDialog.dispatchKeyShortcutEvent(event);
    }


    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mAlertDialog.dispatchTouchEvent(ev);
    }

    /**
     * Passes trackball events to the wrapped dialog.
     *
     * @param ev The trackball event.
     * @return boolean Return true if this event was consumed.
     */
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return mAlertDialog.dispatchTrackballEvent(ev);
    }

    /**
     * Passes generic motion events to the wrapped dialog.
     *
     * @param ev The generic motion event.
     * @return boolean Return true if this event was consumed.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return mAlertDialog.dispatchGenericMotionEvent(ev);
    }

    /**
     * Called to process population of {@link AccessibilityEvent}s.
     *
     * @param event The event.
     * @return boolean Return true if event population was completed.
     */
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return mAlertDialog.dispatchPopulateAccessibilityEvent(event);
    }


    public View onCreatePanelView(int featureId) {
        return mAlertDialog.onCreatePanelView(featureId);
    }


    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return mAlertDialog.onCreatePanelMenu(featureId, menu);
    }


    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return mAlertDialog.onPreparePanel(featureId, view, menu);
    }


    public boolean onMenuOpened(int featureId, Menu menu) {
        return mAlertDialog.onMenuOpened(featureId, menu);
    }


    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return mAlertDialog.onMenuItemSelected(featureId, item);
    }


    public void onPanelClosed(int featureId, Menu menu) {
        mAlertDialog.onPanelClosed(featureId, menu);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        return mAlertDialog.onCreateOptionsMenu(menu);
    }


    public boolean onPrepareOptionsMenu(Menu menu) {
        return mAlertDialog.onPrepareOptionsMenu(menu);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        return mAlertDialog.onOptionsItemSelected(item);
    }


    public void onOptionsMenuClosed(Menu menu) {
        mAlertDialog.onOptionsMenuClosed(menu);
    }


    public void openOptionsMenu() {
        mAlertDialog.openOptionsMenu();
    }


    public void closeOptionsMenu() {
        mAlertDialog.closeOptionsMenu();
    }


    public void invalidateOptionsMenu() {
        mAlertDialog.invalidateOptionsMenu();
    }


    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mAlertDialog.onCreateContextMenu(menu, v, menuInfo);
    }


    public void registerForContextMenu(View view) {
        mAlertDialog.registerForContextMenu(view);
    }


    public void unregisterForContextMenu(View view) {
        mAlertDialog.unregisterForContextMenu(view);
    }


    public void openContextMenu(View view) {
        mAlertDialog.openContextMenu(view);
    }


    public boolean onContextItemSelected(MenuItem item) {
        return mAlertDialog.onContextItemSelected(item);
    }


    public void onContextMenuClosed(Menu menu) {
        mAlertDialog.onContextMenuClosed(menu);
    }


    public boolean onSearchRequested() {
        return mAlertDialog.onSearchRequested();
    }


    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return mAlertDialog.onWindowStartingActionMode(callback);
    }


    public void onActionModeStarted(ActionMode mode) {
        mAlertDialog.onActionModeStarted(mode);
    }


    public void onActionModeFinished(ActionMode mode) {
        mAlertDialog.onActionModeFinished(mode);
    }


    public void takeKeyEvents(boolean get) {
        mAlertDialog.takeKeyEvents(get);
    }

    /**
     * Window features must be requested before content is set on the dialog; asking afterwards
     * fails in the platform Window.
     */
    final public boolean requestWindowFeature(int featureId) {
        return mAlertDialog.requestWindowFeature(featureId);
    }

    final public void setFeatureDrawableResource(int featureId, int resId) {
        mAlertDialog.setFeatureDrawableResource(featureId, resId);
    }


    final public void setFeatureDrawableUri(int featureId, Uri uri) {
        mAlertDialog.setFeatureDrawableUri(featureId, uri);
    }


    final public void setFeatureDrawable(int featureId, Drawable drawable) {
        mAlertDialog.setFeatureDrawable(featureId, drawable);
    }


    final public void setFeatureDrawableAlpha(int featureId, int alpha) {
        mAlertDialog.setFeatureDrawableAlpha(featureId, alpha);
    }


    public LayoutInflater getLayoutInflater() {
        return mAlertDialog.getLayoutInflater();
    }


    public void setCancelable(boolean flag) {
        mAlertDialog.setCancelable(flag);
    }


    public void setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
    }


    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mAlertDialog.setOnCancelListener(listener);
    }


    public void setCancelMessage(Message msg) {
        mAlertDialog.setCancelMessage(msg);
    }


    /**
     * A dialog keeps a single dismiss listener, so this replaces the one installed by the
     * constructor. The wrapper restores the loop exit: the caller's listener runs first and may
     * still set the result, then the loop is told to stop. A null listener is accepted, and then
     * only the loop exit remains.
     */
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                stopLooper();
            }
        });
    }


    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mAlertDialog.setOnShowListener(listener);
    }


    public void setDismissMessage(Message msg) {
        mAlertDialog.setDismissMessage(msg);
    }


    public final void setVolumeControlStream(int streamType) {
        mAlertDialog.setVolumeControlStream(streamType);
    }


    public final int getVolumeControlStream() {
        return mAlertDialog.getVolumeControlStream();
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mAlertDialog.setOnKeyListener(onKeyListener);
    }


    /**
     * Static, so the handler holds no reference to the dialog wrapper. One instance exists per
     * show() call.
     */
    private static class BlockingHandler extends Handler {

        public BlockingHandler() {
        }

        /**
         * Every message reaching this handler throws, whatever its what or payload. The error
         * unwinds out of Looper.loop() and is caught in show(). Only stopLooper() sends messages
         * here.
         */
        @Override
        public void handleMessage(Message msg) {
            // Breaks out of the nested Looper.loop() started in show().
            throw new AssertionError();
        }

    }

    /**
     * Builder class for creating BlockingAlertDialog objects.
     */
    public static class Builder {
        /**
         * Every setter forwards to the platform builder and returns this for chaining. The
         * blocking behaviour is added only in create().
         */
        private final AlertDialog.Builder mBuilder;

        /**
         * Create a AlertDialog.Builder using the given Context.
         *
         * @param context
         */

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        /**
         * Create a AlertDialog.Builder using the given Context and theme.
         *
         * @param context
         */
        public Builder(Context context, int theme) {
            mBuilder = new AlertDialog.Builder(context, theme);
        }

        /**
         * Return the {@link Context} this AlertDialog.Builder is using.
         *
         * @return android.content.Context
         */
        public Context getContext() {
            return mBuilder.getContext();
        }

        /**
         * Set the title using the given resource id.
         *
         * @return Builder
         */
        public Builder setTitle(int titleId) {
            mBuilder.setTitle(titleId);
            return this;
        }

        /**
         * Set the title displayed in the Dialog.
         *
         * @return Builder
         */
        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        /**
         * Set the title using the custom view customTitleView.
         *
         * @return
         */
        public Builder setCustomTitle(View customTitleView) {
            mBuilder.setCustomTitle(customTitleView);
            return this;
        }

        /**
         * Set the message to display using the given resource id.
         *
         * @return Builder
         */
        public Builder setMessage(int messageId) {
            mBuilder.setMessage(messageId);
            return this;
        }

        /**
         * Set the message to display.
         *
         * @return Builder
         */
        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        /**
         * Set the resource id of the Drawable to be used in the title.
         *
         * @return Builder
         */
        public Builder setIcon(int iconId) {
            mBuilder.setIcon(iconId);
            return this;
        }

        /**
         * Set the Drawable to be used in the title.
         *
         * @return Builder
         */
        public Builder setIcon(Drawable icon) {
            mBuilder.setIcon(icon);
            return this;
        }

        /**
         * Set an icon as supplied by a theme attribute.
         *
         * @param attrId ID of a theme attribute that points to a drawable resource.
         */
        public Builder setIconAttribute(int attrId) {
            mBuilder.setIconAttribute(attrId);
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the positive button
         * @param listener The DialogInterface.OnClickListener to use.
         * @return BlockingAlertDialog.Builder
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // A click on a dialog button runs the listener and then dismisses the dialog, which
            // ends the wait in show(). Call setDialogResult on the created dialog from the
            // listener to choose what show() returns. The negative and neutral setters below work
            // the same way.
            mBuilder.setPositiveButton(textId, listener);
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text     The text to display in the positive button
         * @param listener The DialogInterface.OnClickListener to use.
         * @return BlockingAlertDialog.Builder
         */
        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the negative button
         * @param listener The DialogInterface.OnClickListener to use.
         * @return BlockingAlertDialog.Builder
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text     The text to display in the negative button
         * @param listener The DialogInterface.OnClickListener to use.
         * @return BlockingAlertDialog.Builder
         */
        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the neutral button
         * @param listener The DialogInterface.OnClickListener to use.
         * @return BlockingAlertDialog.Builder
         */
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setNeutralButton(textId, listener);
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param text     The text to display in the neutral button
         * @param listener The DialogInterface.OnClickListener to use.
         * @return BlockingAlertDialog.Builder
         */
        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            mBuilder.setNeutralButton(text, listener);
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not. Default is true.
         *
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * @param onCancelListener
         * @return Builder
         * @see #setCancelable(boolean)
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            // Cancelling also dismisses the dialog, so show() returns after this listener runs.
            mBuilder.setOnCancelListener(onCancelListener);
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         *
         * @param onKeyListener
         * @return Builder
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mBuilder.setOnKeyListener(onKeyListener);
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener. This should be an array type i.e. R.array.foo
         *
         * @return
         */
        public Builder setItems(int itemsId, final DialogInterface.OnClickListener listener) {
            // For a plain item list, a click runs the listener and then dismisses the dialog,
            // which ends the blocking wait.
            mBuilder.setItems(itemsId, listener);
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener.
         *
         * @return
         */
        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            mBuilder.setItems(items, listener);
            return this;
        }


        /**
         * Set a list of items, which are supplied by the given {@link ListAdapter}, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param adapter  The {@link ListAdapter} to supply the list of items
         * @param listener The listener that will be called when an item is clicked.
         * @return
         */
        public Builder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            mBuilder.setAdapter(adapter, listener);
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link Cursor}, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param cursor      The {@link Cursor} to supply the list of items
         * @param listener    The listener that will be called when an item is clicked.
         * @param labelColumn The column name on the cursor containing the string to display
         *                    in the label.
         * @return
         */
        public Builder setCursor(final Cursor cursor, final DialogInterface.OnClickListener listener, String labelColumn) {
            mBuilder.setCursor(cursor, listener, labelColumn);
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * This should be an array type, e.g. R.array.foo. The list will have
         * a check mark displayed to the right of the text for each checked
         * item. Clicking on an item in the list will not dismiss the dialog.
         * Clicking on a button will dismiss the dialog.
         *
         * @param itemsId   the resource id of an array i.e. R.array.foo
         * @param isChecked specifies which items are checked. It should be null in which case no
         *                  items are checked. If non null it must be exactly the same length as the array of
         *                  items.
         * @param listener  notified when an item on the list is clicked. The
         *                  dialog will not be dismissed when an item is clicked. It will
         *                  only be dismissed if clicked on a button, if no buttons are supplied
         *                  it's up to the user to dismiss the dialog.
         * @return
         */
        public Builder setMultiChoiceItems(int itemsId, boolean[] isChecked, final DialogInterface.OnMultiChoiceClickListener listener) {
            // Item clicks here do not dismiss, so show() keeps blocking until a button is pressed
            // or the dialog is dismissed, cancelled or hidden. This applies to all multi- and
            // single-choice setters below.
            mBuilder.setMultiChoiceItems(itemsId, isChecked, listener);
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The list will have a check mark displayed to the right of the text
         * for each checked item. Clicking on an item in the list will not
         * dismiss the dialog. Clicking on a button will dismiss the dialog.
         *
         * @param items     the text of the items to be displayed in the list.
         * @param isChecked specifies which items are checked. It should be null in which case no
         *                  items are checked. If non null it must be exactly the same length as the array of
         *                  items.
         * @param listener  notified when an item on the list is clicked. The
         *                  dialog will not be dismissed when an item is clicked. It will
         *                  only be dismissed if clicked on a button, if no buttons are supplied
         *                  it's up to the user to dismiss the dialog.
         * @return
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] isChecked,
                                           final DialogInterface.OnMultiChoiceClickListener listener) {
            mBuilder.setMultiChoiceItems(items, isChecked, listener);
            return this;
        }


        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The list will have a check mark displayed to the right of the text
         * for each checked item. Clicking on an item in the list will not
         * dismiss the dialog. Clicking on a button will dismiss the dialog.
         *
         * @param cursor            the cursor used to provide the items.
         * @param isCheckedColumn   specifies the column name on the cursor to use to determine
         *                          whether a checkbox is checked or not. It must return an integer value where 1
         *                          means checked and 0 means unchecked.
         * @param labelColumn       The column name on the cursor containing the string to display in
         *                          the label.
         * @param listener          notified when an item on the list is clicked. The
         *                          dialog will not be dismissed when an item is clicked. It will
         *                          only be dismissed if clicked on a button, if no buttons are supplied
         *                          it's up to the user to dismiss the dialog.
         * @return
         */
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                           final DialogInterface.OnMultiChoiceClickListener listener) {
            mBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * This should be an array type i.e.R.array.foo The list will have
         * a check mark displayed to the right of the text for the checked
         * item. Clicking on an item in the list will not dismiss the dialog.
         * Clicking on a button will dismiss the dialog.
         *
         * @param itemsId     the resource id of an array i.e. R.array.foo
         * @param checkedItem specifies which item is checked. If -1 no items are checked.
         * @param listener    notified when an item on the list is clicked. The
         *                    dialog will not be dismissed when an item is clicked. It will
         *                    only be dismissed if clicked on a button, if no buttons are supplied
         *                    it's up to the user to dismiss the dialog.
         * @return
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, final DialogInterface.OnClickListener listener) {
            mBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }


        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The list will have a check mark displayed to the right of the text
         * for the checked item. Clicking on an item in the list will not
         * dismiss the dialog. Clicking on a button will dismiss the dialog.
         *
         * @param cursor      the cursor to retrieve the items from.
         * @param checkedItem specifies which item is checked. If -1 no items are checked.
         * @param labelColumn The column name on the cursor containing the string to display
         *                    in the label.
         * @param listener    notified when an item on the list is clicked. The
         *                    dialog will not be dismissed when an item is clicked. It will
         *                    only be dismissed if clicked on a button, if no buttons are supplied
         *                    it's up to the user to dismiss the dialog.
         * @return
         */
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                            DialogInterface.OnClickListener listener) {
            mBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The list will have a check mark displayed to the right of the text
         * for the checked item. Clicking on an item in the list will not
         * dismiss the dialog. Clicking on a button will dismiss the dialog.
         *
         * @param items       the items to be displayed.
         * @param checkedItem specifies which item is checked. If -1 no items are checked.
         * @param listener    notified when an item on the list is clicked. The
         *                    dialog will not be dismissed when an item is clicked. It will
         *                    only be dismissed if clicked on a button, if no buttons are supplied
         *                    it's up to the user to dismiss the dialog.
         * @return
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
            mBuilder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The list will have a check mark displayed to the right of the text
         * for the checked item. Clicking on an item in the list will not
         * dismiss the dialog. Clicking on a button will dismiss the dialog.
         *
         * @param adapter     The {@link ListAdapter} to supply the list of items
         * @param checkedItem specifies which item is checked. If -1 no items are checked.
         * @param listener    notified when an item on the list is clicked. The
         *                    dialog will not be dismissed when an item is clicked. It will
         *                    only be dismissed if clicked on a button, if no buttons are supplied
         *                    it's up to the user to dismiss the dialog.
         * @return
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final DialogInterface.OnClickListener listener) {
            mBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        /**
         * Set a listener to be invoked when an item in the AlertDialog is selected.
         *
         * @param listener The OnItemSelectedListener to be invoked.
         */
        public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            mBuilder.setOnItemSelectedListener(listener);
            return this;
        }


        /**
         * Set a custom view to be the contents of the Dialog.
         *
         * @param view The view to use as the contents of the Dialog.
         * @return
         */
        public Builder setView(View view) {
            mBuilder.setView(view);
            return this;
        }

        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            mBuilder.setInverseBackgroundForced(useInverseBackground);
            return this;
        }

        /**
         * Creates a {@link BlockingAlertDialog} with the arguments supplied
         * to this builder. It does not Show the dialog. This allows the user
         * to do any customization or modification to the returned BlockingAlertDialog object
         * that they wish.
         *
         * @return An <code>BlockingAlertDialog</code> created from the parameters supplied
         * to the builder.
         */
        public BlockingAlertDialog create() {
            // Each call builds a new AlertDialog and a new wrapper from the same builder settings.
            // The wrapper's constructor then installs the dismiss listener that ends the wait.
            return new BlockingAlertDialog(mBuilder.create());
        }


        /**
         * Creates the dialog and shows the alert.<br/>
         * The same as <code>create().show()</code>.
         *
         * @return int
         */
        public int show() {
            // The wrapper is not kept, so the returned int is the only way to read the result.
            // Like show(), this must run on a thread with a Looper and blocks until the dialog is
            // dismissed or hidden.
            return create().show();
        }
    }

}
