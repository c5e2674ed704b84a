// Stand-in for ZBar (Android binding): one decoded barcode.
package net.sourceforge.zbar;

public class Symbol {

    private final String data;
    private final String type;

    Symbol(String data, String type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    /** The barcode format name (QR_CODE, EAN_13, ...). */
    public String getTypeName() {
        return type;
    }
}
