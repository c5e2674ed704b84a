package com.selrivo.youpu.contacts.vo;

import com.galnovex.chaoke.base.esn.vo.BaseRespBean;

import java.util.List;

/**
 * 常用电话列表: data 里有分类列表 (typeList) 和按分类分组的电话 (telList)。
 */
public class CommonTelRespBean extends BaseRespBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        // 分类
        private List<TypeBean> typeList;
        // 分类下的电话
        private List<TypeDetailBean> telList;

        public List<TypeBean> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<TypeBean> typeList) {
            this.typeList = typeList;
        }

        public List<TypeDetailBean> getTelList() {
            return telList;
        }

        public void setTelList(List<TypeDetailBean> telList) {
            this.telList = telList;
        }

        public static class TypeBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class TypeDetailBean {
            private int typeId;
            private String typeName;
            private List<TelBean> tels;

            public int getTypeId() {
                return typeId;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public List<TelBean> getTels() {
                return tels;
            }

            public void setTels(List<TelBean> tels) {
                this.tels = tels;
            }

            public static class TelBean {
                // 服务名称 (部门或业务)
                private String serviceName;
                // 联系人
                private String name;
                private String phone;
                private String email;

                public String getServiceName() {
                    return serviceName;
                }

                public void setServiceName(String serviceName) {
                    this.serviceName = serviceName;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getEmail() {
                    return email;
                }

                public void setEmail(String email) {
                    this.email = email;
                }
            }
        }
    }
}
