/*
 * Writes every setting through SettingsStore.save inside DbTask's transaction; SettingsStore
 * queues one after each change.
 */
package com.igexin.push.core.storage;

import com.igexin.push.database.DbTask;

class SettingsSaveTask extends DbTask {

    final SettingsStore manager;

    SettingsSaveTask(SettingsStore manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.save(database);
    }


}
