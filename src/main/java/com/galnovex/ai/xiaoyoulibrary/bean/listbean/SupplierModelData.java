package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

public class SupplierModelData {

    private String title;
    private String itemClickAction;
    private int column;
    private int columnWeight1;
    private int columnWeight2;
    private int columnWeight3;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemClickAction() {
        return itemClickAction;
    }

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumnWeight1() {
        return columnWeight1;
    }

    public void setColumnWeight1(int columnWeight1) {
        this.columnWeight1 = columnWeight1;
    }

    public int getColumnWeight2() {
        return columnWeight2;
    }

    public void setColumnWeight2(int columnWeight2) {
        this.columnWeight2 = columnWeight2;
    }

    public int getColumnWeight3() {
        return columnWeight3;
    }

    public void setColumnWeight3(int columnWeight3) {
        this.columnWeight3 = columnWeight3;
    }
}
