package colors;

public class RGB {
    int r,g,b;

    public RGB(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    // sRGB to XYZ on the 0-100 scale that XYZ.toLAB expects
    public LAB toLAB(){
        double lr = linear(r), lg = linear(g), lb = linear(b);
        return new XYZ(
                lr * 41.24 + lg * 35.76 + lb * 18.05,
                lr * 21.26 + lg * 71.52 + lb * 7.22,
                lr * 1.93 + lg * 11.92 + lb * 95.05).toLAB();
    }

    private static double linear(int c){
        double v = c / 255.0;
        return v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }

    public double getLumiosity(){
        return 0.299*r + 0.587*g + 0.114*b;
    }

    // The opaque Android color int, e.g. white gives Color.WHITE.
    public int toHex(){
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
