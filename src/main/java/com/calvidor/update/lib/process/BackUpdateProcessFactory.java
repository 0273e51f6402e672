/*
 * Supplies the background flow, where each call builds a new BackUpdateProcess from the given
 * context, upload data, entity and notifier for callers that choose a flow through
 * IUpdateProcessFactory.
 */
package com.calvidor.update.lib.process;

import android.content.Context;

import com.calvidor.update.lib.IUpdateNotifier;
import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;

public class BackUpdateProcessFactory implements IUpdateProcessFactory {
    @Override
    public UpdateProcess createUpdateProcess(Context context, UpgradeData upgradeData,
                                             UpgradeEntity upgradeEntity, IUpdateNotifier updateNotifier) {
        return new BackUpdateProcess(context, upgradeData, upgradeEntity, updateNotifier);
    }
}
