package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class DiaryContentInfo implements Serializable {
}
