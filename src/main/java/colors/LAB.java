package colors;

public class LAB {
    double l,a,b;

    public LAB(double l, double a, double b) {
        this.l = l;
        this.a = a;
        this.b = b;
    }
    //returns a LAB color randomized by amount r e.g., amount = 0.1 means random number in [-0.1,0.1]

    public LAB randomize(double r){
        return new LAB(
                l + Math.random() * 2*r - r,
                a + Math.random() * 2*r - r,
                b + Math.random() * 2*r - r);
    }

    /**
     * Euclidean distance in LAB space; the result is rounded to float precision before being
     * returned as double.
     */
    public double distance(LAB other) {
        return (float) Math.sqrt(
                Math.pow(other.l - this.l, 2) +
                        Math.pow(other.a - this.a, 2) +
                        Math.pow(other.b - this.b, 2));
    }

}
