/*
 * Task that rewrites rows 1 and 2 together from the two primary id fields; a null field is stored
 * as "null", which load turns back into null.
 */
package com.igexin.push.config;

import com.igexin.push.database.DbTask;

class PrimaryIdsTask extends DbTask {

    final ConfigStore manager;

    PrimaryIdsTask(ConfigStore manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.saveString(database, 1, String.valueOf(ConfigValues.firstPrimaryId));
        manager.saveString(database, 2, String.valueOf(ConfigValues.secondPrimaryId));
    }


}
