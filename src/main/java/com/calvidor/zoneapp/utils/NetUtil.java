/*
 * Network helpers. Two methods show a DialogBox saying no network is available, and two query
 * ConnectivityManager. isCheckoutNetwork takes the result of a check made elsewhere and shows its
 * dialog only when that result is false; otherwise it just logs. closeByNoNetwork shows a dialog
 * that finishes the given activity when its button is clicked.
 */
package com.calvidor.zoneapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.ui.dialog.DialogBox;
import com.calvidor.zoneapp.R;

/**
 * Description: 网络工具类
 */
public class NetUtil {
    /**
     * 无网络时弹出对话框，提示用户打开网络设置
     * @param context
     * @param checkoutFlag
     */
    public static void isCheckoutNetwork(final Context context, boolean checkoutFlag) {
        // A false flag means there is no network, and only then is the dialog shown.
        if (!checkoutFlag) {
            final DialogBox builder = new DialogBox(context,0);
            builder.setTitle(context.getResources().getString(R.string.there_is_no_available_network));
            builder.setMessage(context.getResources().getString(R.string.please_open_the_network));
            builder.setCancelable(false);
            builder.getClickedState(new DialogBox.OnStateListener() {
                @Override
                public void OnClick(String clickedButton) {
                    // Buttons are told apart by the string the dialog reports. "PositiveButton"
                    // closes the dialog and opens the system settings screen; any other click only
                    // closes it.
                    if (clickedButton.equals("PositiveButton")) {
                        builder.Close();
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } else {
                        builder.Close();
                    }
                }

            });
            // Button index 2 is hidden, leaving the negative and positive buttons, which are
            // labelled below.
            builder.setBtnVisible(2, View.GONE);
            builder.getBtnNeg().setText(context.getResources().getString(R.string.cancel));
            builder.getBtnPos().setText(context.getResources().getString(R.string.set_network));
            builder.show();
        } else {
            Logcat.i("Tools", context.getResources().getString(R.string.connected_to_the_network));
        }
    }


    //当没有网络时 会弹出dialog窗口显示
    public static void closeByNoNetwork(final Activity context) {
        DialogBox builder = new DialogBox(context, 0);
        builder.setTitle(context.getResources().getString(R.string.there_is_no_available_network));
        builder.setMessage(context.getResources().getString(R.string.please_open_the_network));
        builder.setCancelable(false);
        builder.getClickedState(new DialogBox.OnStateListener() {// 退出
            @Override
            public void OnClick(String clickedButton) {
                // Any click finishes the activity, whichever button was pressed.
                context.finish();
            }

        });
        // Indexes 2 and 1 are hidden, and only the positive button gets a label.
        builder.setBtnVisible(2, View.GONE);
        builder.setBtnVisible(1, View.GONE);
        builder.getBtnPos().setText(context.getResources().getString(R.string.ok));
        builder.show();
    }

    /**
     * 判断网络是否连接
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Reports true when the Wi-Fi or mobile network is connected or connecting. Other network
        // types are not checked.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        if (wifi | internet) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络连接是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // Uses the active network only and returns its isAvailable flag. A null context or no
        // active network gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
