/*
 * A triangle of the mesh, built from three corners and given a colour for drawing.
 */
package delaunay_triangulation;

import com.landenor.projecttriangle.P3;

import colors.RGB;

import org.locationtech.jts.geom.Coordinate;

public class Triangle_dt {
    public final Coordinate a, b, c;
    public RGB rgb;
    public P3 wpapP3;

    public Triangle_dt(Coordinate a, Coordinate b, Coordinate c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * Half the absolute cross product of two edges; (0,0), (2,0), (0,2) gives |2·2 − 0·0| / 2 = 2.
     */
    public double getArea() {
        return Math.abs((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y)) / 2;
    }

    /**
     * rgb must already be set, as generateOutputImage does.
     */
    public double getLumiosity() {
        return rgb.getLumiosity();
    }
}
