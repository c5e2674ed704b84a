/*
 * Runs named services through reflection. A name is first looked up in configure/services.xml from
 * the activity's assets, which is parsed once into a static name-to-ServiceInfo map. A name that
 * is not configured is read directly as a "Class.method" path. The resolved public method taking
 * one UMEventArgs is invoked and its result is returned as a string. The JSON-string entry points
 * wrap their arguments in a UMEventArgs bound to the activity and then follow the same path.
 */
package com.galnovex.uap.um.core;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;
import com.galnovex.uap.um.dsl.loader.ILoader;
import com.galnovex.uap.um.dsl.loader.TemplateLoader;
import com.galnovex.uap.um.log.ULog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInvoker {
	/**
	 * Filled once by loadConfigure and left non-null even when loading fails, so the file is never
	 * read a second time.
	 */
	private static HashMap<String, ServiceInfo> mServiceCollection = null;
	/**
	 * One services.xml entry; cls holds a fully qualified class name once loadConfigure has
	 * applied the default package.
	 */
	private static class ServiceInfo {
		public ServiceInfo() {
			super();
		}

		private String method = "";
		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getCls() {
			return cls;
		}

		public void setCls(String cls) {
			this.cls = cls;
		}

		private String cls = "";
		private String mName = "";

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			this.mName = name;
		}
		
		@Override
		public String toString(){
			return StringFormat.format("{0}[{1}->{2}]", mName,cls,method);
		}
	}
	
	public static String run(String name, UMEventArgs eventArgs){		
		ULog.logService(name, eventArgs);
		// A null result means the name is not configured, and the name itself is then parsed as
		// Class.method.
		ServiceInfo si = getServiceConfigure(name, eventArgs.getUMActivity());
		if(si!=null)
			return runServiceByClassName(si.getCls()+"."+si.getMethod(), eventArgs);
		else{
			return runServiceByClassName(name, eventArgs);
		}
	}

	private static String runServiceByClassName(String javaMethod, UMEventArgs eventArgs) {
		Class<?> c;
		Method m;
		String method;
		String cls="";
		// Examples: "Foo.bar" calls bar on com.galnovex.uap.um.runtime.Foo, and "a.b.Foo.bar"
		// calls bar on a.b.Foo. A name with no dot throws an Error before the try, so the caller
		// gets no message string.
		String[] arr = javaMethod.split("\\.");
		switch(arr.length){
		case 0:
		case 1:
			throw new Error("服务名称格式异常 - "+javaMethod);
		case 2:
			cls = "com.galnovex.uap.um.runtime."+arr[0];
			method = arr[1];
			break;
		default:
			method = arr[arr.length-1];
			cls = javaMethod.substring(0, javaMethod.length() - method.length() - 1);
			break;
		}
		
		try {
			c = Class.forName(cls);
			m = c.getMethod(method, new Class<?>[]{UMEventArgs.class});
			// The Class object is passed as the receiver, which invoke ignores for static methods.
			// Only public methods qualify, because getMethod finds public members only.
			Object ret = m.invoke(c, new Object[] {eventArgs});
			if (ret == null){
				return "";
			}else{
				return ret.toString();
			}
		} catch (InvocationTargetException ie) {
			return javaMethod+" 执行异常!\n"+ie.getCause();
		}catch(Exception e){
			return "没有找到方法 - "+javaMethod+"\n"+e.getMessage();
		}
	}

	private static synchronized ServiceInfo getServiceConfigure(String name,
			UMActivity ctx) {
		// Loading errors are only printed. The empty map that remains sends every name to the
		// Class.method fallback.
		if (mServiceCollection == null) {
			mServiceCollection = new HashMap<String, ServiceInfo>();
			synchronized (mServiceCollection) {
				try {
					loadConfigure(ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mServiceCollection.get(name);
	}

	private static synchronized void loadConfigure(Context ctx) throws IOException, TemplateLoaderException {
		ILoader loader = TemplateLoader.getLoader();
		InputStream is = ctx.getAssets().open("configure/services.xml");
		UNode root;
		try {
			root = loader.load(is);
		} finally {
			is.close();
		}
		String defPackage = root.getAttributeValue("default-package",
				"com.galnovex.uap.um.runtime");
		for (UNode node : root.getChilds()) {
			ServiceInfo si = new ServiceInfo();
			si.setName(node.getAttributeValue("name", ""));
			si.setCls(node.getAttributeValue("class", ""));
			// A class with no dot, or one starting with a dot, gets the default package; for
			// example, "Foo" becomes com.galnovex.uap.um.runtime.Foo. A later entry with the same
			// name replaces an earlier one.
			if (si.getCls().indexOf(".") <= 0)
				si.setCls(defPackage + "." + si.getCls());
			si.setMethod(node.getAttributeValue("method", ""));
			mServiceCollection.put(si.getName(), si);
		}
	}

	public static String run(final UMActivity ctx, String name, final String args) {
		if(ctx == null) return "error - ctx is null";
		JSONObject jsonArgs = null;
		// Empty or malformed JSON yields an empty argument object rather than an error.
		if (!TextUtils.isEmpty(args)) {
			try {
				jsonArgs = new JSONObject(args);
			} catch (JSONException e) {
				jsonArgs = new JSONObject();
			}
		} else {
			jsonArgs = new JSONObject();
		}
		return ServiceInvoker.run(ctx, name, jsonArgs);
	}

	private static String run(final UMActivity ctx, String name, JSONObject args) {
		if(TextUtils.isEmpty(name)) return "error - no method";
		final UMEventArgs eventArgs = new UMEventArgs(ctx);
		eventArgs.loadParameterFromJSONObject(args);
		return ServiceInvoker.run(name, eventArgs);			
	}
}
