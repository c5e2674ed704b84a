package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class UserDataSingleAvatar extends UserData implements Serializable {











}
