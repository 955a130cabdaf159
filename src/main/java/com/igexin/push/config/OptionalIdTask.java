/*
 * Task that rewrites only row 15 with the text of ConfigValues.optionalId, so null becomes "null".
 */
package com.igexin.push.config;

import com.igexin.push.database.DbTask;

class OptionalIdTask extends DbTask {

    final ConfigStore manager;

    OptionalIdTask(ConfigStore manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.saveString(database, 15, String.valueOf(ConfigValues.optionalId));
    }

}
