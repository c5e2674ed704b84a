/*
 * Holds a workbench layout made of an active id, a type string and a list of Door entries, plus a
 * static comparison of two layouts.
 */
package com.selrivo.youpu.vo;

import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.List;

public class WorkbenchDoor {

    private String activeId;
    private String type;

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Door> getWorkbench() {
        return workbench;
    }

    public void setWorkbench(List<Door> workbench) {
        this.workbench = workbench;
    }

    private List<Door> workbench;


    /**
     * Returns true only when both objects are non-null, their activeId values differ, and their
     * workbench lists serialize through GsonUtils to identical JSON text. With ids "a" and "b" and
     * identical lists the result is true, while equal ids give false. preWorkbenchDoor.activeId
     * must not be null, or equals throws NullPointerException.
     */
    public static boolean isNoChange(WorkbenchDoor preWorkbenchDoor, WorkbenchDoor currentWorkbenchDoor) {
        if (preWorkbenchDoor != null && currentWorkbenchDoor != null) {
            String preStr = GsonUtils.toJson(preWorkbenchDoor.getWorkbench());
            String curStr = GsonUtils.toJson(currentWorkbenchDoor.getWorkbench());
            boolean equals = preStr.equals(curStr);
            if (!preWorkbenchDoor.activeId.equals(currentWorkbenchDoor.activeId) && equals) {
                return true;
            }
        }
        return false;
    }
}
