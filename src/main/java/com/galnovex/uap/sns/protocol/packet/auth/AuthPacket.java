/*
 * Holds login credentials and device details for an authentication exchange. The usr, atk and br
 * constructors fill the request side, while setting a jid, by constructor or setJid, also sets
 * code to 200. The optional extend string is read as JSON by getExtendJson, and equals and
 * hashCode compare it by parsed content when it parses, falling back to the raw text otherwise.
 * Identity covers credentials, conflict strategy, jid, code and device fields, but not
 * clientIdentify or isAuxiliaryDevice.
 */
package com.galnovex.uap.sns.protocol.packet.auth;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;

/**
 * 
 * @ClassName: AuthPacket
 * @Description: 登录认证 
 */
public class AuthPacket extends JumpPacket {
	

	private static final long serialVersionUID = -5724316312391118100L;

 
	
	private String usr;
	
	private String atk;
	
	private String br;
	
	private String cm;
	
	/**
	 * Defaults to -1 when no strategy is set; this class gives no meaning to the values.
	 */
	private int conflictStrategy=-1;
	
	
	/**
	 * jid
	 */
	private String jid;
	
	/**
	 * code
	 */
	private Integer code;
	
	
	/** 设备ID. */
	private String deviceIdentify;
	
	/** APP类型. */
	private int appType;
	
	 /** 手机型号 */
    private String phoneModel;
    
    /** 设备名称. */
    private String deviceName;
    
    /**辅助设备*/
    private boolean isAuxiliaryDevice;
	
    /**扩展消息*/
    private String extend;
    
 	/** 成员塞入登录时伴随消息 */
 	public static final String FIELD_APPNAME = "appName";

 	/** 成员塞入登录时伴随消息 */
 	public static final String FIELD_APPTYPE = "appType";

 	/** 成员塞入登录时伴随消息 */
 	public static final String FIELD_PHONEMODEL = "phoneModel";

 	/** 成员塞入登录时伴随消息 */
 	public static final String FIELD_DEVICENAME = "deviceName";

 	/** 成员塞入登录时伴随消息 */
 	public static final String FIELD_LOGINDATE = "loginDate";
    
	/**
	 * 设备标识.
	 */
	private String clientIdentify;

    public AuthPacket() {
    }
    
    /**
     * Pairs jid with code 200, the same pairing setJid keeps.
     */
    public AuthPacket( String jid  ) {
        this.jid = jid;
        this.code = 200;
    }


    /**
     * @param usr 用户名
     * @param atk 访问口令
     * @param br 资源
     */
    public AuthPacket( String usr, String atk, String br) {
        this();
        this.usr = usr;
        this.atk = atk;
        this.br = br;
    }
    
    /**
     * compressStrategy must not be null, because its enum constant name is read at once; cm stores
     * that name text, not the enum.
     */
    public AuthPacket( String usr, String atk, String br, CompressStrategy compressStrategy) {
        this(usr,atk,br);
        this.cm = compressStrategy.name();
    }

    /**
     * Writes the same field as setUsr; setAccessToken, setResource and setCompressMechanism below
     * likewise write atk, br and cm.
     */
    public void setUsername(String username) {
        this.usr = username;
    }

    public String getClientIdentify() {
    	return clientIdentify;
    }

    
    public void setClientIdentify(String clientIdentify) {
    	this.clientIdentify = clientIdentify;
    }

	public void setAccessToken(String accessToken) {
        this.atk = accessToken;
    }
    
    public void setResource( String resource ) {
        this.br = resource;
    }

    public void setCompressMechanism( String compressMechanism ) {
        this.cm = compressMechanism;
    }

    /**
     * Besides storing jid, overwrites any earlier code with 200, so a different code must be set
     * with setCode after this call.
     */
    public void setJid(String jid) {
        this.jid = jid;
        this.code = 200;
    }
    
	public String getJid() {
		return jid;
	}

	public String getUsr() {
		return usr;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}

	public String getAtk() {
		return atk;
	}

	public void setAtk(String atk) {
		this.atk = atk;
	}

	public String getBr() {
		return br;
	}

	public void setBr(String br) {
		this.br = br;
	}

	public String getCm() {
		return cm;
	}

	public void setCm(String cm) {
		this.cm = cm;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	
	public int getConflictStrategy() {
		return conflictStrategy;
	}

	public void setConflictStrategy(int conflictStrategy) {
		this.conflictStrategy = conflictStrategy;
	}

	public String getDeviceIdentify() {
		return deviceIdentify;
	}

	public void setDeviceIdentify(String deviceIdentify) {
		this.deviceIdentify = deviceIdentify;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public boolean isAuxiliaryDevice() {
		return isAuxiliaryDevice;
	}

	public void setAuxiliaryDevice(boolean isAuxiliaryDevice) {
		this.isAuxiliaryDevice = isAuxiliaryDevice;
	}
	public String getExtend() {
		return extend;
	}

	/**
	 * Returns null for a null or empty extend and also when parsing throws, so a caller cannot
	 * tell absent text from text that failed to parse.
	 */
	public JSONObject getExtendJson() {
		String extend = this.getExtend();
		if (extend == null || "".equals(extend)) {
			return null;
		}
		try{
			return JSONObject.parseObject(extend);
		}catch(Exception e) {
			return null;
		}
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		
		AuthPacket that = (AuthPacket) o;
		// Primitive fields are checked first, then each string and the code, where null matches
		// only null. The superclass fields are not compared here.
		if (conflictStrategy != that.conflictStrategy) {
			return false;
		}
		if (appType != that.appType) {
			return false;
		}
		if (usr != null ? !usr.equals(that.usr) : that.usr != null) {
			return false;
		}
		if (atk != null ? !atk.equals(that.atk) : that.atk != null) {
			return false;
		}
		if (br != null ? !br.equals(that.br) : that.br != null) {
			return false;
		}
		if (cm != null ? !cm.equals(that.cm) : that.cm != null) {
			return false;
		}
		if (jid != null ? !jid.equals(that.jid) : that.jid != null) {
			return false;
		}
		if (code != null ? !code.equals(that.code) : that.code != null) {
			return false;
		}
		if (deviceIdentify != null ? !deviceIdentify.equals(that.deviceIdentify) : that.deviceIdentify != null) {
			return false;
		}
		if (phoneModel != null ? !phoneModel.equals(that.phoneModel) : that.phoneModel != null) {
			return false;
		}
		if (deviceName != null ? !deviceName.equals(that.deviceName) : that.deviceName != null) {
			return false;
		}
		// Extend is compared last. When both sides parse, the JSON objects are compared, so
		// {"a":1,"b":2} equals {"b":2,"a":1}. When neither parses, including both being empty, the
		// raw text must match exactly. When only one side parses, the packets differ.
		if (this.extend != null) {
			if (that.extend == null) {
				return false;
			}
			JSONObject json = this.getExtendJson();
			JSONObject json2 = that.getExtendJson();
			if (json == null && json2 == null) {
				return this.extend.equals(that.extend);
			}else if(json != null && json2 != null){
				return json.equals(json2);
			}else {
				return false;
			}
		}else {
			if (that.extend != null) {
				return false;
			}
			return true;
		}
	}

	@Override
	public int hashCode() {
		int result = usr != null ? usr.hashCode() : 0;
		result = 31 * result + (atk != null ? atk.hashCode() : 0);
		result = 31 * result + (br != null ? br.hashCode() : 0);
		result = 31 * result + (cm != null ? cm.hashCode() : 0);
		result = 31 * result + conflictStrategy;
		result = 31 * result + (jid != null ? jid.hashCode() : 0);
		result = 31 * result + (code != null ? code.hashCode() : 0);
		result = 31 * result + (deviceIdentify != null ? deviceIdentify.hashCode() : 0);
		result = 31 * result + appType;
		result = 31 * result + (phoneModel != null ? phoneModel.hashCode() : 0);
		result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
		// Mirrors the extend rule in equals: parsed JSON hashes by its content and unparsable text
		// by its string, so packets that equals treats as equal get the same hash. A null extend
		// only multiplies by 31 without adding anything.
		if (this.extend != null) {
        	JSONObject json = this.getExtendJson();
        	result = 31 * result + (json != null ? json.hashCode() : this.extend.hashCode());
        }else {
        	result = 31 * result;
        }
		
		return result;
	}

	@Override
	public String toString() {
		return "AuthPacket{" +
	            "usr='" + usr + '\'' +
	            ", atk='" + atk + '\'' +
	            ", br='" + br + '\'' +
	            ", cm='" + cm + '\'' +
		    	", conflictStrategy=" + conflictStrategy +
	            ", jid='" + jid + '\'' +
	            ", code=" + code +
		    	", clientIdentify='" + deviceIdentify + '\'' +
		    	", appType=" + appType +
    			", phoneModel='" + phoneModel + '\'' +
    			", deviceName='" + deviceName + '\'' +
    			", extend='" + extend + '\'' +
	            '}';
	}
}
