package com.galnovex.chaoke.base.esn.dispatch;

/**
 * 持有主工程注册的 IBaseProvider
 */
public class BaseProviderHandler {

	private static final BaseProviderHandler instance = new BaseProviderHandler();

	private IBaseProvider baseProvider;

	private BaseProviderHandler() {
	}

	public static BaseProviderHandler getInstance() {
		return instance;
	}

	public void registerBaseProvider(IBaseProvider provider) {
		this.baseProvider = provider;
	}

	public IBaseProvider getBaseProvider() {
		return baseProvider;
	}
}
