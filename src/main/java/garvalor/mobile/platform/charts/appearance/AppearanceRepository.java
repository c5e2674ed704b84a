package garvalor.mobile.platform.charts.appearance;

import java.util.LinkedHashMap;
import java.util.Map;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The built-in appearances by name. An unknown name gives the default ("Light").
 */
public final class AppearanceRepository {

	public static final String LIGHT = "Light";

	public static final String DARK = "Dark";

	private static final Map<String, MainAppearance> APPEARANCES = new LinkedHashMap<String, MainAppearance>();

	static {
		add(new MainAppearance(LIGHT, DrawColor.WHITE, DrawColor.colorFromARGB(0xFF, 0x99, 0x99, 0x99),
				DrawColor.colorFromARGB(0xFF, 0xE5, 0xE5, 0xE5), DrawColor.colorFromARGB(0xFF, 0x33, 0x33, 0x33)));
		add(new MainAppearance(DARK, DrawColor.colorFromARGB(0xFF, 0x22, 0x22, 0x22),
				DrawColor.colorFromARGB(0xFF, 0x88, 0x88, 0x88), DrawColor.colorFromARGB(0xFF, 0x44, 0x44, 0x44),
				DrawColor.colorFromARGB(0xFF, 0xEE, 0xEE, 0xEE)));
	}

	private AppearanceRepository() {
	}

	private static void add(MainAppearance appearance) {
		APPEARANCES.put(appearance.getName(), appearance);
	}

	public static MainAppearance getAppearance(String name) {
		MainAppearance appearance = APPEARANCES.get(name);
		return appearance != null ? appearance : getDefaultAppearance();
	}

	public static MainAppearance getDefaultAppearance() {
		return APPEARANCES.get(LIGHT);
	}

	public static String[] getNames() {
		return APPEARANCES.keySet().toArray(new String[APPEARANCES.size()]);
	}
}
