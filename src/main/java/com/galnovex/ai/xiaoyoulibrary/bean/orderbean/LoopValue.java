package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

public class LoopValue {

    private Materiel materiel;
    private String inputUnit;
    private double nastnum;
    private String natorigtaxprice;

    public Materiel getMateriel() {
        return materiel;
    }

    public void setMateriel(Materiel materiel) {
        this.materiel = materiel;
    }

    public String getInputUnit() {
        return inputUnit;
    }

    public void setInputUnit(String inputUnit) {
        this.inputUnit = inputUnit;
    }

    public double getNastnum() {
        return nastnum;
    }

    public void setNastnum(double nastnum) {
        this.nastnum = nastnum;
    }

    public String getNatorigtaxprice() {
        return natorigtaxprice;
    }

    public void setNatorigtaxprice(String natorigtaxprice) {
        this.natorigtaxprice = natorigtaxprice;
    }
}
