/*
 * Links a subclass label to its parent by both name and id, plus its own id; all four are Strings
 * set through plain setters.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class HotLabelClassificationData implements Serializable {
    private String subClassName;
    private String parentName;
    /**
     * parentId and parentName are stored separately, so nothing keeps them consistent if only one
     * is updated.
     */
    private String parentId;
    private String id;

    public String getSubClassName() {
        return subClassName;
    }

    public void setSubClassName(String subClassName) {
        this.subClassName = subClassName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
