/*
 * Checks Triangulator on a generated 200 by 200 gradient. The test bitmap runs through
 * analyseSourceImage and generateOutputImage in each draw mode. The tests look at the set of
 * distinct output colours, at the colours against the source, and at how the brushes change the
 * triangles near a point while those far from it stay the same. The helpers are static so that
 * MainActivityTest can reuse the gradient and the triangle count.
 */
package com.landenor.projecttriangle;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import delaunay_triangulation.Triangle_dt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TriangulatorTest {
    /**
     * MainActivityTest also uses this size to check the width of the shown output.
     */
    static final int SIZE = 200;

    // Red along x, green along y: every pixel has its own colour, none black or white.
    static Bitmap gradient() {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < SIZE; x++) {
            // For example, x = 199 gives 199·255/200 = 253 red, so no channel reaches 0 and 255
            // together, and each column and each row has its own value.
            for (int y = 0; y < SIZE; y++) bitmap.setPixel(x, y, Color.rgb(x * 255 / SIZE, y * 255 / SIZE, 128));
        }
        return bitmap;
    }

    /**
     * Builds a new Triangulator in the given mode and runs the full pipeline once on a fresh
     * gradient.
     */
    static Triangulator triangulate(Triangulator.DrawMode drawMode) {
        Triangulator triangulator = new Triangulator();
        triangulator.drawMode = drawMode;
        triangulator.setSourceImage(gradient());
        triangulator.analyseSourceImage();
        triangulator.generateOutputImage();
        return triangulator;
    }

    static Set<Integer> colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) colours.add(bitmap.getPixel(x, y));
        }
        return colours;
    }

    /**
     * Counts the triangles whose centroid lies within the radius of the point.
     */
    static int trianglesWithin(Triangulator triangulator, double x, double y, double radius) {
        int count = 0;
        for (Triangle_dt t : triangulator.triangles) {
            if (Math.hypot((t.a.x + t.b.x + t.c.x) / 3 - x, (t.a.y + t.b.y + t.c.y) / 3 - y) <= radius) count++;
        }
        return count;
    }

    /**
     * Keys each triangle by its corners' text, so two meshes can be compared as sets of triangles
     * that lie wholly right of x.
     */
    static Set<String> trianglesRightOf(Triangulator triangulator, double x) {
        Set<String> triangles = new HashSet<>();
        for (Triangle_dt t : triangulator.triangles) {
            if (Math.min(t.a.x, Math.min(t.b.x, t.c.x)) > x) triangles.add(t.a + " " + t.b + " " + t.c);
        }
        return triangles;
    }

    @Test
    public void photoBecomesFlatTrianglesColouredFromTheSource() {
        Bitmap source = gradient();
        Bitmap output = triangulate(Triangulator.DrawMode.NORMAL).getOutputImage();
        assertEquals(SIZE, output.getWidth());
        assertEquals(SIZE, output.getHeight());
        // The gradient has 200 × 200 = 40000 colours, so flat triangles must leave fewer than
        // 2000.
        assertTrue(colours(output).size() < colours(source).size() / 20);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                int o = output.getPixel(x, y), s = source.getPixel(x, y);
                assertEquals(255, Color.alpha(o));
                // Each output pixel takes the colour of its triangle's centroid, so it may differ
                // from the source by up to 60 per channel.
                assertEquals(Color.red(s), Color.red(o), 60);
                assertEquals(Color.green(s), Color.green(o), 60);
            }
        }
    }

    @Test
    public void stylesDrawInTheirOwnColours() {
        // With the threshold at luminosity 128, only pure black and pure white may appear.
        assertEquals(Set.of(Color.BLACK, Color.WHITE), colours(triangulate(Triangulator.DrawMode.BLACK_WHITE).getOutputImage()));

        Set<Integer> greys = colours(triangulate(Triangulator.DrawMode.GREYSCALE).getOutputImage());
        assertTrue(greys.size() > 10);
        for (int c : greys) assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));

        Set<Integer> palette = new HashSet<>();
        // Every WPAP output colour must be one of these, made opaque.
        for (int c : new int[]{16777215, 16775597, 89259, 2756132, 16708096, 16155167, 42576, 5508620, 10931769,
                15532172, 4045464, 15734308, 4177916, 14491173, 16641970, 34455, 15978724, 15597591, 3119438}) {
            palette.add(c | 0xFF000000);
        }
        assertTrue(palette.containsAll(colours(triangulate(Triangulator.DrawMode.WPAP).getOutputImage())));

        int flat = colours(triangulate(Triangulator.DrawMode.NORMAL).getOutputImage()).size();
        // SMOOTH blends colours across each triangle, so it must give more than five times as many
        // colours as flat filling.
        assertTrue(colours(triangulate(Triangulator.DrawMode.SMOOTH).getOutputImage()).size() > 5 * flat);

        Set<Integer> dark = colours(triangulate(Triangulator.DrawMode.BLACK_OUTLINE).getOutputImage());
        // The outline is black in this mode and white in WIRES; the gradient itself has neither
        // colour.
        assertTrue(dark.contains(Color.BLACK) && !dark.contains(Color.WHITE));
        Set<Integer> bright = colours(triangulate(Triangulator.DrawMode.WIRES).getOutputImage());
        assertTrue(bright.contains(Color.WHITE) && !bright.contains(Color.BLACK));
    }

    @Test
    public void brushesChangeDetailInsideTheirCircleOnly() {
        Triangulator triangulator = triangulate(Triangulator.DrawMode.NORMAL);
        int inside = trianglesWithin(triangulator, 50, 100, 30);
        Set<String> far = trianglesRightOf(triangulator, 150);

        // Two dabs add 16 random points inside the circle.
        triangulator.addDetail(50, 100, 30);
        triangulator.addDetail(50, 100, 30);
        triangulator.generateOutputImage();
        assertTrue(trianglesWithin(triangulator, 50, 100, 30) > inside + 10);
        // The triangles wholly right of x = 150 lie far from the circle and must be unchanged.
        assertTrue(far.equals(trianglesRightOf(triangulator, 150)));

        triangulator.removeDetail(50, 100, 30);
        triangulator.generateOutputImage();
        // Removing every non-corner vertex in the circle leaves fewer triangles there than at the
        // start.
        assertTrue(trianglesWithin(triangulator, 50, 100, 30) < inside);
        assertTrue(far.equals(trianglesRightOf(triangulator, 150)));

        // The corners stay, so the picture stays covered.
        triangulator.removeDetail(0, 0, 60);
        triangulator.generateOutputImage();
        assertEquals(255, Color.alpha(triangulator.getOutputImage().getPixel(0, 0)));
    }
}
