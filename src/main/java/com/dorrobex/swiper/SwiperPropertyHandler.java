/*
 * Applies script attributes to a SwiperView. set casts the view and walks the attribute names,
 * sending each recognized name, in hyphenated or camelCase spelling, to an apply method that reads
 * one value and calls one setter. A value that is absent or unreadable leaves that setting
 * unchanged, and unrecognized names are skipped. get returns null for every name, since
 * readAttribute returns no value.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.ScopedComponent;
import com.dorrobex.view.css.BackgroundParser;
import com.dorrobex.view.css.ParseException2;

public class SwiperPropertyHandler extends ScopedComponent {

    public SwiperPropertyHandler(FrameContext context) {
		super(context);
	}

    private void applyIndicatorDots(SwiperView view, AttributeReader attrs) {
		Boolean b;
		// The hyphenated key wins. If both spellings are present, this method runs once per
		// spelling and reads "indicator-dots" both times.
		if (!attrs.hasAttribute("indicator-dots")) {
			b = attrs.optBooleanValue("indicatorDots");
		} else {
			b = attrs.optBooleanValue("indicator-dots");
		}
		if (b == null) return;
		view.setIndicatorDots(b);
	}

	private void applyIndicatorColor(SwiperView view, AttributeReader attrs) {
		// The indicator color is ignored.
	}

	private void applyIndicatorActiveColor(SwiperView view, AttributeReader attrs) {
		String s;
		if (!attrs.hasAttribute("indicator-active-color")) {
            s = attrs.optString("indicatorActiveColor");
		} else {
            s = attrs.optString("indicator-active-color");
		}
		// A missing color leaves the view alone. A string that BackgroundParser cannot parse is
		// only logged through printStackTrace, and the active color stays as it was.
		if (s == null) return;
		try {
			view.setIndicatorActiveColor(BackgroundParser.parseColor(s));
		} catch (ParseException2 e) {
			e.printStackTrace();
		}
	}

	private void applyAutoplay(SwiperView view, AttributeReader attrs) {
		Boolean b = attrs.optBooleanValue("autoplay");
		if (b != null)
			view.setAutoplay(b);
	}

	private void applyCurrent(SwiperView view, AttributeReader attrs) {
		Integer i = attrs.optIntegerValue("current");
		if (i != null)
			view.setCurrent(i);
	}

	private void applyInterval(SwiperView view, AttributeReader attrs) {
		// 5000 is passed as the fallback value to getIntegerOrDefault.
		Integer i = attrs.getIntegerOrDefault("interval", 5000);
		if (i != null)
			view.setInterval(i);
	}

	private void applyCircular(SwiperView view, AttributeReader attrs) {
		Boolean b = attrs.optBooleanValue("circular");
		if (b != null) {
			view.setCircular(b);
		}
	}

	private void applyVertical(SwiperView view, AttributeReader attrs) {
		Boolean b = attrs.optBooleanValue("vertical");
		if (b != null) {
			view.setVertical(b);
		}
	}

	public Object readAttribute(SwiperView widget, String attr) {
		return null;
	}

	/**
	 * Keys are visited in attributeNames() order, so that order decides the order attributes are
	 * applied. Unrecognized keys are skipped.
	 */
	public void applyAttributes(SwiperView view, AttributeReader attrs) {
		// Every recognized attribute is applied.
		for (String key : attrs.attributeNames()) {
			// Keys are exact string matches, so any other spelling, such as one that differs only
			// in case, reaches default and is skipped.
			switch (key) {
			case "indicator-dots":
			case "indicatorDots":
				applyIndicatorDots(view, attrs);
				break;
			case "indicatorColor":
			case "indicator-color":
				applyIndicatorColor(view, attrs);
				break;
			case "indicatorActiveColor":
			case "indicator-active-color":
				applyIndicatorActiveColor(view, attrs);
				break;
			case "autoplay":
				applyAutoplay(view, attrs);
				break;
			case "current":
				applyCurrent(view, attrs);
				break;
			case "interval":
				applyInterval(view, attrs);
				break;
			case "circular":
				applyCircular(view, attrs);
				break;
			case "vertical":
				applyVertical(view, attrs);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public Object get(View view, String attr) {
		// Throws ClassCastException for any view that is not a SwiperView; set casts the same way.
		SwiperView swiper = (SwiperView) view;
		return readAttribute(swiper, attr);
	}

	@Override
	public void set(View view, AttributeReader attrs) {
		SwiperView swiper = (SwiperView) view;
		applyAttributes(swiper, attrs);
	}

}
