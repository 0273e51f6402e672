/*
 * A base Activity whose onCreate registers each new instance with the ToolHelp singleton through
 * openArrayActivity, after the framework's own setup.
 */
package com.calvidor.managementlib.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calvidor.managementlib.utils.ToolHelp;

/**此类是一个通用的Activity类**/
public class NetHospitalBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ToolHelp.getInstance(this).openArrayActivity(this);
    }

}
