/*
 * Runs the config store's save inside the one transaction that DbTask.run opens, on whichever
 * thread runs the task.
 */
package com.igexin.push.config;

import com.igexin.push.database.DbTask;

class ConfigSyncTask extends DbTask {

    final ConfigStore manager;

    ConfigSyncTask(ConfigStore manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.save(database);
    }


}
