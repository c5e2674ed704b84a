package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * A named list of series colours, used in turn (series by series, or point by point when a view
 * colours each point). color2 of an entry is its lighter shade, the end of its gradient.
 */
public class Palette {

	private final String name;

	private final DrawColor[] colors;

	public Palette(String name, int... rgbs) {
		this.name = name;
		colors = new DrawColor[rgbs.length];
		for (int i = 0; i < rgbs.length; i++) {
			colors[i] = DrawColor.colorFromARGB(rgbs[i]);
		}
	}

	public String getName() {
		return name;
	}

	public int size() {
		return colors.length;
	}

	public DrawColor getColor(int index) {
		return colors[index % colors.length];
	}

	public DrawColor getColor2(int index) {
		return DrawColor.mixColor(DrawColor.WHITE.colorWithAlpha(0x66), getColor(index));
	}
}
