package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class DiworkCompanyData implements Serializable {
}
