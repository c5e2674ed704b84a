/*
 * A LinearLayout-based control that forwards property, event and lifecycle calls to a
 * ThirdControl, which the constructor creates around this view.
 */
package com.galnovex.uap.um.core.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.LayoutBinderGroup;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UMViewControl extends LayoutBinderGroup implements UMEventListener,UMThirdControl {
	protected ThirdControl mControl = null;
	@Override
	public void setProperty(String name, String value) {
		// Names reach ThirdControl in lower case, whatever case the caller used.
		name = name.toLowerCase();
		mControl.setProperty(name, value);
	}
	@Override
	public void setProperty(UMAttributeSet p) {
		mControl.setProperty(p);
	}	
	public UMViewControl(Context ctx) {
		super(ctx);
		mControl = new ThirdControl(this);
	}

	@Override
	public void setEvent(String name, OnEventListener lsn) {
		mControl.setEvent(name, lsn);
	}

	@Override
	public void init() {
		mControl.init();
		// Vertical orientation is set after the delegate's init, so it wins over any orientation
		// set there.
		this.setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public String getProperty(String name) {
		// Always null, so single properties cannot be read back; getAllProperty returns the
		// delegate's string form instead.
		return null;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
