package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class HasPower implements Serializable {
}
