package com.galnovex.chaoke.base.esn.vo.h5;

import java.io.Serializable;

public class NewShareData extends BaseShareData implements Serializable {





}
