package com.jalnorex.common.expressions;

/**
 * An entity of the network model, a row of wmn_entity.
 */
public class WmEntity {
    private final int _entityId;
    private final String _name;
    private final String _fdnAttr;
    private final String _entTable;

    public WmEntity(int entityId, String name, String fdnAttr, String entTable) {
        _entityId = entityId;
        _name = name;
        _fdnAttr = fdnAttr;
        _entTable = entTable;
    }

    public int entityId() {
        return _entityId;
    }

    public String getName() {
        return _name;
    }

    /** The column that identifies an instance of the entity. */
    public String getFdnAttr() {
        return _fdnAttr;
    }

    public String getEntTable() {
        return _entTable;
    }
}
