// Stand-in for ZBar (Android binding): a greyscale ("Y800") camera frame with an optional crop.
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private final String format;
    private byte[] data;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setCrop(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropWidth = w;
        cropHeight = h;
    }

    public int[] getCrop() {
        return new int[]{cropX, cropY, cropWidth, cropHeight};
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }
}
