/*
 * Converts a stored three-component colour to LAB, where L grows with the square root of y, which
 * also scales a and b.
 */
package colors;

public class XYZ {
    double x,y,z;

    XYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public LAB toLAB(){
        double L = 10 * Math.sqrt(y);
        double a = 17.5 * ((1.02*x - y)/Math.sqrt(y));
        double b = 7 * ((y - 0.847*z)/Math.sqrt(y));
        return new LAB(L,a,b);
    }

}
