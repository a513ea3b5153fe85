/*
 * Groups Delaunay triangles under one colour point. Each registered triangle links back to its
 * point, and the point's colour is computed lazily from the area-weighted lumiosity of those
 * triangles and passed to WPAPManager. The LAB value, random by default or set by a constructor,
 * is what distance compares.
 */
package com.landenor.projecttriangle;

import android.graphics.Color;

import colors.LAB;
import colors.RGB;

import delaunay_triangulation.Triangle_dt;

import java.util.ArrayList;
import java.util.Random;

public class P3 {
    static Random rand = new Random();

    ArrayList<Triangle_dt> registeredTriangles;
    RGB rgb;
    LAB lab;
    /**
     * White doubles as the not-yet-computed marker, so getColor recomputes whenever the stored
     * colour is white, including a computed white.
     */
    private int color=Color.WHITE;

    public P3() {
        registeredTriangles = new ArrayList<>();
        // Each component is drawn from 0 up to, but not including, 100.
        lab = new LAB(rand.nextDouble()*100,rand.nextDouble()*100,rand.nextDouble()*100);
    }

    public void registerTriangle(Triangle_dt tri){
        registeredTriangles.add(tri);
        // Back link lets the triangle reach its point.
        tri.wpapP3 = this;
        color = Color.WHITE;        //Force recomputing of color if some triangle modified
    }

    // Area-weighted lumiosity of the registered triangles, mapped to a WPAP color
    private void computeColor(){
        // With no triangles there is nothing to weight, so the colour stays white.
        if(registeredTriangles.size()==0) {
            this.color = Color.WHITE;
            return;
        }

        double summedArea = 0;
        double divider=0, summedLumiosity=0;
        for (Triangle_dt tri:registeredTriangles)
        {
            // A triangle whose getArea throws NullPointerException is left out of the sum and also
            // out of the weighting loop.
            try{
                summedArea += tri.getArea();
            }
            catch (NullPointerException e){}
        }
        for (Triangle_dt tri:registeredTriangles)
        {
            try{
                // Example: areas 2 and 6 give weights 0.25 and 0.75, and lumiosities 0.4 and 0.8
                // then give 0.1 + 0.6 = 0.7.
                double w = tri.getArea() / summedArea;
                divider += w;
                summedLumiosity += tri.getLumiosity()*w;
            }
            catch (NullPointerException e){}
        }
        // Dividing by divider restores the weighting when a triangle drops out of the second loop.
        double lumiosity = summedLumiosity / divider;
        double areaWidth = summedArea / Triangulator.px;
        System.out.println(areaWidth);
        LAB labFaceColor = (new RGB(Color.red(Triangulator.faceColor),Color.green(Triangulator.faceColor),Color.blue(Triangulator.faceColor))).toLAB();
        labFaceColor.distance(this.lab);
        this.color = WPAPManager.getWPAPColor(lumiosity).toHex();
    }

    public int getColor() {
        if(color==Color.WHITE) computeColor();
        return color;
    }

    public P3(RGB rgb) {
        this();
        this.rgb = rgb;
        // A null rgb falls back to LAB(0,0,0).
        if(rgb==null) this.lab=new LAB(0,0,0);
        else this.lab = rgb.toLAB();
    }

    public  P3(LAB lab)
    {
        this();
        this.lab = lab;
    }

    double distance(P3 other){
        return this.lab.distance(other.lab);
    }
}
