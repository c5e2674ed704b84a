package garvalor.mobile.platform.charts.appearance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The built-in palettes by name. An unknown name gives the default ("Default").
 */
public final class PaletteRepository {

	public static final String DEFAULT = "Default";

	private static final Map<String, Palette> PALETTES = new LinkedHashMap<String, Palette>();

	static {
		add(new Palette(DEFAULT, 0x2E9BFF, 0xFF8A3D, 0x4CC26B, 0xF2C94C, 0xEB5757, 0x9B51E0, 0x2DCCCB, 0x8D6E63));
		add(new Palette("Office", 0x4F81BD, 0xC0504D, 0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646));
		add(new Palette("Pastel", 0x8ECAE6, 0xFFB4A2, 0xB5E48C, 0xFFD6A5, 0xCDB4DB, 0xA0C4FF));
		add(new Palette("Grayscale", 0x404040, 0x707070, 0x909090, 0xB0B0B0, 0xD0D0D0));
	}

	private PaletteRepository() {
	}

	private static void add(Palette palette) {
		PALETTES.put(palette.getName(), palette);
	}

	public static Palette getPalette(String name) {
		Palette palette = PALETTES.get(name);
		return palette != null ? palette : getDefaultPalette();
	}

	public static Palette getDefaultPalette() {
		return PALETTES.get(DEFAULT);
	}

	public static String[] getNames() {
		return PALETTES.keySet().toArray(new String[PALETTES.size()]);
	}
}
