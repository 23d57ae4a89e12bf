// Stand-in for the aiven framework (not served by any registry): one database row, column name to
// value.
package org.aiven.framework.controller.database.sqlite;

import java.util.Map;

public class DbModel {
    private final Map<String, Object> dataMap;

    public DbModel(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
