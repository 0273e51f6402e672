package com.calvidor.hxsdklib;

import android.content.Context;

/**
 * 即时通讯部分的全局单例：应用启动时按运行环境初始化。
 */
public class SingletonApplication {

    private static SingletonApplication instance = new SingletonApplication();

    private Context applicationContext;

    /** applib.controller.Constant 的 MODE_TRY、MODE_official 或 MODE_TEST。 */
    private int mode;

    private SingletonApplication() {
    }

    public static SingletonApplication getInstance() {
        return instance;
    }

    public void onInit(Context context, int mode) {
        this.applicationContext = context.getApplicationContext();
        this.mode = mode;
    }
}
