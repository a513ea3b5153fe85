/*
 * Keeps a shared static list of colour reference points and a fixed palette for the WPAP drawing
 * mode. refresh() clears the list, and refresh(faceColor, tris) appends randomized variants of a
 * face colour. registerTriangle hands each triangle to the entry with the smallest distance() to
 * it, and the getWPAPColor methods pick palette colours either at random or by luminosity.
 */
package com.landenor.projecttriangle;

import android.graphics.Color;

import colors.LAB;
import colors.RGB;

import delaunay_triangulation.Triangle_dt;

import java.util.ArrayList;
import java.util.Random;

public class WPAPManager {
    static ArrayList<P3> WPAPpoints;
    /**
     * Packed 0xRRGGBB ints; Color.red, green and blue split each into 0 to 255 channels.
     */
    private static int[] wpapColors = new int[]{16777215,16775597,89259,2756132,16708096,16155167,42576,42576,5508620,10931769,15532172,4045464,15734308,4177916,14491173,16641970,34455,15978724,15597591,3119438};
    static{
        WPAPManager.refresh();
    }

    static void refresh(){
        WPAPpoints=new ArrayList<>();
    }

    /**
     * Appends without clearing, so each call adds 11 more points; call refresh() first, or points
     * from earlier calls remain.
     */
    static void refresh(int faceColor, ArrayList<Triangle_dt> tris){
        LAB labFaceColor=new RGB(Color.red(faceColor),Color.green(faceColor),Color.blue(faceColor)).toLAB();
        for(int i=0;i<11;i++){
            WPAPpoints.add(new P3(labFaceColor.randomize(20)));
        }
    }

    /**
     * Needs at least one point, since the search starts from get(0); on equal distances the
     * earlier entry is kept.
     */
    static void registerTriangle(Triangle_dt tri){
        P3 triangleP3=new P3(tri.rgb);
        P3 bestP3=WPAPpoints.get(0);
        double minDistance=bestP3.distance(triangleP3);
        double currentDistance;
        for(P3 currentP3:WPAPpoints){
            currentDistance=triangleP3.distance(currentP3);
            if(currentDistance<minDistance){
                minDistance=currentDistance;
                bestP3=currentP3;
            }
        }
        bestP3.registerTriangle(tri);
    }

    static RGB getWPAPColor(){
        int color = wpapColors[new Random().nextInt(wpapColors.length)];
        return new RGB(Color.red(color),Color.green(color),Color.blue(color));
    }

    static RGB getWPAPColor(double l){
        ArrayList<RGB> colors=new ArrayList<>();
        for(int c:wpapColors){
            colors.add(new RGB(Color.red(c), Color.green(c), Color.blue(c)));
        }

        RGB bestColor=colors.get(0);
        double minDis=Math.abs(bestColor.getLumiosity()-l);
        double curDis;
        for(int i=0;i<wpapColors.length;i++){
            RGB curCol=colors.get(i);
            curDis=Math.abs(curCol.getLumiosity()-l);
            if(curDis<minDis){
                minDis=curDis;
                bestColor=curCol;
                // Each time a closer colour is found there is a 10% chance to return it at once,
                // so the result is usually, but not always, the closest luminosity match.
                if(Math.random()<0.1)
                    return bestColor;
            }
        }

        return bestColor;
    }

}
