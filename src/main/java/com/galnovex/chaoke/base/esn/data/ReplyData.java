package com.galnovex.chaoke.base.esn.data;

import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import java.io.Serializable;

public class ReplyData extends BaseJob implements Serializable {


    private int praise;

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }
    private boolean gifing;

    public boolean isGifing() {
        return gifing;
    }

    public void setGifing(boolean gifing) {
        this.gifing = gifing;
    }
    private boolean expand;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }






    private int clientType;

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }




    private int isLocal;

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }


    private int fid;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    private int prid;

    public void setPrid(int prid) {
        this.prid = prid;
    }

    private int uid;

    public int getUid() {
        return uid;
    }


    private int praiseNum;

    public int getPraiseNum() {
        return praiseNum;
    }
    private boolean delete;

    public boolean isDelete() {
        return delete;
    }


    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }





}
