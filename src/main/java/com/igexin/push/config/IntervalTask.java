/*
 * Task that rewrites only row 3, the interval, through ConfigStore.saveString on its database.
 */
package com.igexin.push.config;

import com.igexin.push.database.DbTask;

class IntervalTask extends DbTask{

    final ConfigStore manager;

    IntervalTask(ConfigStore manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.saveString(database, 3, String.valueOf(ConfigValues.interval));
    }


}
