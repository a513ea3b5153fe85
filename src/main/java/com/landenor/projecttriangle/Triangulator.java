package com.landenor.projecttriangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import colors.RGB;

import delaunay_triangulation.Triangle_dt;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.triangulate.DelaunayTriangulationBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Turns the source image into flat triangles: analyseSourceImage chooses the vertices, the brushes
 * add or remove some, and generateOutputImage triangulates them and draws the mesh in drawMode.
 */
public class Triangulator {
    // In the order of the labels VideoService maps and the style list shows.
    public enum DrawMode { NORMAL, WPAP, SMOOTH, BLACK_WHITE, GREYSCALE, BLACK_OUTLINE, WIRES }

    // One vertex on edges per this many pixels; a tenth of that again at random for flat areas.
    private static final int PIXELS_PER_VERTEX = 200;
    private static final int BORDER_POINTS = 10;
    private static final int BRUSH_POINTS = 8;

    static int px;          // pixel count of the source
    static int faceColor;   // source colour at its centre, where a portrait's face is

    public DrawMode drawMode = DrawMode.NORMAL;
    private final Random random = new Random();
    private Bitmap sourceImage;
    private Bitmap outputImage;
    private final ArrayList<Coordinate> vertices = new ArrayList<>();
    ArrayList<Triangle_dt> triangles = new ArrayList<>();

    public void setSourceImage(Bitmap sourceImage) {
        this.sourceImage = sourceImage;
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }

    public void analyseSourceImage() {
        int w = sourceImage.getWidth(), h = sourceImage.getHeight();
        px = w * h;
        faceColor = sourceImage.getPixel(w / 2, h / 2);
        vertices.clear();
        // Corners and border points keep the whole picture covered.
        int step = Math.max(1, Math.max(w, h) / BORDER_POINTS);
        for (int x = 0; x < w; x += step) { addVertex(x, 0); addVertex(x, h); }
        for (int y = 0; y < h; y += step) { addVertex(0, y); addVertex(w, y); }
        addVertex(w, h);

        int[] luminosity = new int[px];
        sourceImage.getPixels(luminosity, 0, w, 0, 0, w, h);
        for (int i = 0; i < px; i++) luminosity[i] = (int) rgb(luminosity[i]).getLumiosity();
        // Edge strength: how much the brightness changes towards the right and lower neighbours.
        int[] strength = new int[px];
        long total = 0;
        for (int y = 0; y < h - 1; y++) {
            for (int x = 0; x < w - 1; x++) {
                int i = y * w + x;
                strength[i] = Math.abs(luminosity[i + 1] - luminosity[i]) + Math.abs(luminosity[i + w] - luminosity[i]);
                total += strength[i];
            }
        }
        // Each pixel becomes a vertex with a chance that grows with its edge strength.
        int count = Math.max(1, px / PIXELS_PER_VERTEX);
        for (int i = 0; i < px && total > 0; i++) {
            if (random.nextDouble() * total < (double) strength[i] * count) addVertex(i % w, i / w);
        }
        for (int i = 0; i < count / 10; i++) addVertex(random.nextInt(w), random.nextInt(h));
    }

    private void addVertex(double x, double y) {
        vertices.add(new Coordinate(x, y));
    }

    // Brush: adds vertices at random inside the circle (source pixels).
    public void addDetail(float x, float y, float radius) {
        for (int i = 0; i < BRUSH_POINTS; i++) {
            double angle = random.nextDouble() * 2 * Math.PI, distance = Math.sqrt(random.nextDouble()) * radius;
            addVertex(x + distance * Math.cos(angle), y + distance * Math.sin(angle));
        }
    }

    // Brush: removes the vertices inside the circle; the picture's corners stay.
    public void removeDetail(float x, float y, float radius) {
        Coordinate centre = new Coordinate(x, y);
        int w = sourceImage.getWidth(), h = sourceImage.getHeight();
        for (Iterator<Coordinate> it = vertices.iterator(); it.hasNext(); ) {
            Coordinate v = it.next();
            if (v.distance(centre) <= radius && !((v.x == 0 || v.x == w) && (v.y == 0 || v.y == h))) it.remove();
        }
    }

    public void generateOutputImage() {
        DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
        builder.setSites(vertices);
        Geometry mesh = builder.getTriangles(new GeometryFactory());
        triangles = new ArrayList<>();
        for (int i = 0; i < mesh.getNumGeometries(); i++) {
            Coordinate[] c = mesh.getGeometryN(i).getCoordinates();
            Triangle_dt triangle = new Triangle_dt(c[0], c[1], c[2]);
            triangle.rgb = sourceColor((c[0].x + c[1].x + c[2].x) / 3, (c[0].y + c[1].y + c[2].y) / 3);
            triangles.add(triangle);
        }

        outputImage = Bitmap.createBitmap(sourceImage.getWidth(), sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputImage);
        Paint paint = new Paint();
        // Without anti-aliasing neighbouring triangles meet with no seam.
        paint.setAntiAlias(false);
        if (drawMode == DrawMode.SMOOTH) {
            drawSmooth(canvas, paint);
            return;
        }
        if (drawMode == DrawMode.WPAP) {
            WPAPManager.refresh();
            WPAPManager.refresh(faceColor, triangles);
            for (Triangle_dt triangle : triangles) WPAPManager.registerTriangle(triangle);
        }
        for (Triangle_dt triangle : triangles) {
            paint.setColor(fillColor(triangle));
            canvas.drawPath(path(triangle), paint);
        }
        if (drawMode == DrawMode.BLACK_OUTLINE || drawMode == DrawMode.WIRES) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(drawMode == DrawMode.WIRES ? Color.WHITE : Color.BLACK);
            for (Triangle_dt triangle : triangles) canvas.drawPath(path(triangle), paint);
        }
    }

    private int fillColor(Triangle_dt triangle) {
        int l = (int) triangle.getLumiosity();
        switch (drawMode) {
            case WPAP:
                return triangle.wpapP3.getColor();
            case BLACK_WHITE:
                return l < 128 ? Color.BLACK : Color.WHITE;
            case GREYSCALE:
                return Color.rgb(l, l, l);
            default:
                return triangle.rgb.toHex();
        }
    }

    // Each triangle shaded between the source colours at its corners.
    private void drawSmooth(Canvas canvas, Paint paint) {
        float[] points = new float[triangles.size() * 6];
        int[] colors = new int[triangles.size() * 3];
        int i = 0;
        for (Triangle_dt triangle : triangles) {
            for (Coordinate corner : new Coordinate[]{triangle.a, triangle.b, triangle.c}) {
                colors[i / 2] = sourceColor(corner.x, corner.y).toHex();
                points[i++] = (float) corner.x;
                points[i++] = (float) corner.y;
            }
        }
        canvas.drawVertices(Canvas.VertexMode.TRIANGLES, points.length, points, 0, null, 0, colors, 0, null, 0, 0, paint);
    }

    private RGB sourceColor(double x, double y) {
        return rgb(sourceImage.getPixel(
                Math.min(Math.max((int) x, 0), sourceImage.getWidth() - 1),
                Math.min(Math.max((int) y, 0), sourceImage.getHeight() - 1)));
    }

    private static RGB rgb(int color) {
        return new RGB(Color.red(color), Color.green(color), Color.blue(color));
    }

    private static Path path(Triangle_dt triangle) {
        Path path = new Path();
        path.moveTo((float) triangle.a.x, (float) triangle.a.y);
        path.lineTo((float) triangle.b.x, (float) triangle.b.y);
        path.lineTo((float) triangle.c.x, (float) triangle.c.y);
        path.close();
        return path;
    }
}
