/*
 * Supplies the foreground flow, where each call builds a new ForeUpdateProcess, so the context
 * passed in must be an Activity for construction to succeed.
 */
package com.calvidor.update.lib.process;

import android.content.Context;

import com.calvidor.update.lib.IUpdateNotifier;
import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;

public class ForeUpdateProcessFactory implements IUpdateProcessFactory {
    @Override
    public UpdateProcess createUpdateProcess(Context context, UpgradeData upgradeData,
                                             UpgradeEntity upgradeEntity, IUpdateNotifier updateNotifier) {
        return new ForeUpdateProcess(context, upgradeData, upgradeEntity, updateNotifier);
    }
}
