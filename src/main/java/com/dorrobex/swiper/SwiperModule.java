/*
 * Exposes a swiper view to the script layer under the type name "swiper". createView builds a
 * SwiperView. call routes the "load", "insert" and "remove" actions to the view's data methods.
 * listen wires "itemclick" and passes any other event to the superclass, and destroy releases the
 * view before the superclass cleanup runs. Each override that takes Object or View casts it to
 * SwiperView and forwards to a typed overload, so any other view type fails with
 * ClassCastException.
 */
package com.dorrobex.swiper;

import android.view.View;

import androidx.annotation.CallSuper;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.script.CallContext;
import com.dorrobex.view.component.ComponentHelper;
import com.dorrobex.view.component.ViewComponent;
import com.dorrobex.view.core.ProHandler;

import java.util.List;

public class SwiperModule extends ViewComponent {

    private final ProHandler propertyHandler;
    /**
     * The same three names that call dispatches on, so the two lists must change together when an
     * action is added.
     */
    private static String[] ACTIONS = {"load", "insert", "remove"};

	public SwiperModule(FrameContext context) {
		super(context);
		// Created once per module; getPropertyHandler ignores its view argument and returns this
		// same instance for every view.
		propertyHandler = new SwiperPropertyHandler(context);
	}

    @Override
	public String getType() {
		return "swiper";
	}

	@Override
	public Object getBridgeObject() {
		return ComponentHelper.buildEventScript(ACTIONS);
	}
	
	private void loadItems(SwiperView view, AttributeReader attrs) {
		// Without a data list the call does nothing, and the view keeps its current items.
		List<?> items = attrs.optList("data", null);
		if (items != null) {
			view.loadData(items);
		}
	}
	
	private void insertItems(SwiperView view, AttributeReader attrs) {
		Integer pos = attrs.optIntegerValue("index");
		List<?> items = attrs.optList("data", null);
		// Both index and data must be present; if either is missing, nothing is inserted.
		if (items != null && pos != null)
			view.insertData(pos, items);
	}
	
	private void removeItems(SwiperView view, AttributeReader attrs) {
		Integer pos = attrs.optIntegerValue("index");
		Integer num = attrs.optIntegerValue("count");
		if (pos != null && num != null)
			view.removeData(pos, num);
	}

	public Object call(SwiperView swiper, String name, AttributeReader attrs, CallContext cb) {
		// Unknown action names reach default and are ignored; the method returns null for every
		// action.
		switch (name) {
		case "load":
			loadItems(swiper, attrs);
			break;
		case "insert":
			insertItems(swiper, attrs);
			break;
		case "remove":
			removeItems(swiper, attrs);
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	public Object call(Object view, String name, AttributeReader attrs, CallContext cb) {
		return call((SwiperView) view, name, attrs, cb);
	}

	public ProHandler<SwiperView> getPropertyHandler(SwiperView view) {
		return propertyHandler;
	}

	@Override
	public ProHandler getProHandler(Object view) {
		return getPropertyHandler((SwiperView) view);
	}

	@Override
	public View createView(AttributeReader attrs) {
		return buildView(attrs);
	}

	public void postCreate(String pageId, SwiperView view) {
		super.postCreate(pageId, view);
	}

	@Override
	public void postCreate(String pageId, View view) {
		postCreate(pageId, (SwiperView) view);
	}

	public void listen(String pageId, SwiperView view, String event, boolean listen) {
		switch (event) {
		case "itemclick":
			// When listen is false, l stays null, so setItemClickListener(null) drops whatever
			// listener was installed before.
			ItemClickListener l = null;
			if (listen) {
				l = new ItemClickListener(getScope(), view);
			}
			view.setItemClickListener(l);
			break;
		default:
			super.listen(pageId, view, event, listen);
			break;
		}
	}

	@Override
	public void listen(String pageId, Object view, String event, boolean listen) {
		listen(pageId, (SwiperView) view, event, listen);
	}

	@CallSuper
	public void destroy(SwiperView view) {
		view.release();
		super.destroy(view);
	}

	@Override
	public void destroy(View view) {
		destroy((SwiperView) view);
	}

	public SwiperView buildView(AttributeReader attrs) {
		return new SwiperView(getScope());
	}
}
