package com.galnovex.chaoke.base.esn.events;

import com.galnovex.chaoke.base.esn.data.U8ProductData;

import java.util.List;

/**
 * U8 扫码录入产品：扫码页与网页之间传递产品数据
 */
public class U8ProductEvent {

	public enum CLASSTYPE {
		/** 网页返回的产品数据 */
		GET_CONTENT,
		/** 向网页查询产品 */
		POST_PARAMS,
		/** 货位校验 */
		CELL_CHECK,
		/** 全部提交 */
		SUBMIT_ALL,
		/** 取消 */
		CANCEL
	}

	private CLASSTYPE calssType;
	private U8ProductData data;
	private String productid;
	private List<U8ProductData.ContentBean> postProductItemList;

	public CLASSTYPE getCalssType() {
		return calssType;
	}

	public void setCalssType(CLASSTYPE calssType) {
		this.calssType = calssType;
	}

	public U8ProductData getData() {
		return data;
	}

	public void setData(U8ProductData data) {
		this.data = data;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public List<U8ProductData.ContentBean> getPostProductItemList() {
		return postProductItemList;
	}

	public void setPostProductItemList(List<U8ProductData.ContentBean> postProductItemList) {
		this.postProductItemList = postProductItemList;
	}
}
