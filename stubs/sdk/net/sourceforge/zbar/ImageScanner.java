// Stand-in for ZBar (Android binding): finds barcodes in a greyscale frame. The native ZBar decoder
// is not here; the cropped luminance data is decoded with ZXing instead. scanImage returns how many
// barcodes were found.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageScanner {

    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public void setConfig(int symbology, int config, int value) {
    }

    public int scanImage(Image image) {
        int[] crop = image.getCrop();
        List<Symbol> found = new ArrayList<>();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                    image.getHeight(), crop[0], crop[1], crop[2], crop[3], false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            found.add(new Symbol(result.getText(), result.getBarcodeFormat().name()));
        } catch (NotFoundException | IllegalArgumentException e) {
            // no barcode in this frame
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
