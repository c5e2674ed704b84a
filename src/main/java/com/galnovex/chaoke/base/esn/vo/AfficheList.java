package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class AfficheList implements Serializable {
    private List<Affiche> list;

    public List<Affiche> getList() {
        return list;
    }
}
