package com.galnovex.chaoke.base.esn.vo.avatar;

import java.io.Serializable;

public class SimpleUser implements Serializable {
}
