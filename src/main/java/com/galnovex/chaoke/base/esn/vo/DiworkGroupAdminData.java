package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class DiworkGroupAdminData extends BaseRespBean implements Serializable {
    private List<DiworkGroupAdminData.DiworkGroupAdmin> data;

    public List<DiworkGroupAdminData.DiworkGroupAdmin> getData() {
        return data;
    }

    public static class DiworkGroupAdmin implements Serializable {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
        private String name;

        public String getName() {
            return name;
        }
        private String member_id;

        public String getMember_id() {
            return member_id;
        }
    }

}
