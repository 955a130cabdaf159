/*
 * Task that rewrites only row 16 with the text of ConfigValues.secondaryId; a stored "null" leaves
 * the field unchanged on load.
 */
package com.igexin.push.config;

import com.igexin.push.database.DbTask;

class SecondaryIdTask extends DbTask{

    final ConfigStore manager;

    SecondaryIdTask(ConfigStore manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.saveString(database, 16, String.valueOf(ConfigValues.secondaryId));
    }


}
