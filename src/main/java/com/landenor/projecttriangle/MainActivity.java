/*
 * Lets the user pick a photo, shows it as flat triangles, and lets brush strokes on the overlay
 * add or remove detail; picking a video instead opens a dialog that starts VideoService with the
 * chosen settings. The Triangulator and the UI state are held by a retained fragment so that both
 * outlive a recreation of the activity, and onCreate reuses them. A picked photo goes through
 * onActivityResult, which decodes, analyses and draws it and then switches to EDIT. Touches are
 * mapped into source pixels for addDetail or removeDetail, and the mesh is redrawn when the finger
 * lifts.
 */
package com.landenor.projecttriangle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener {
    // Read by DrawOverlay to show the brush circle under the finger.
    public static boolean isDrawing;
    /**
     * Position of the last touch in the overlay's own pixels, before any mapping into the source
     * image.
     */
    public static float drawX, drawY;

    // SELECT: nothing picked yet; EDIT: a triangulated picture is shown.
    public enum UiState { SELECT, EDIT }

    /**
     * Any request code other than REQUEST_VIDEO is handled as a photo result in onActivityResult.
     */
    static final int REQUEST_PHOTO = 1;
    static final int REQUEST_VIDEO = 2;
    /**
     * Fixed tag so that a recreated activity finds the same fragment, and with it the same
     * Triangulator.
     */
    static final String TAG_RETAINED = "retained";

    RetainedFragment retainedFragment;
    Triangulator triangulator;
    ImageView imageView;
    DrawOverlay overlay;
    Brush[] brushes;
    /**
     * Null while no brush is selected; onTouch ignores strokes then.
     */
    Brush selectedBrush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fragmentManager = getFragmentManager();
        retainedFragment = (RetainedFragment) fragmentManager.findFragmentByTag(TAG_RETAINED);
        if (retainedFragment == null) {
            retainedFragment = new RetainedFragment();
            fragmentManager.beginTransaction().add(retainedFragment, TAG_RETAINED).commit();
            // A commit only schedules the add; running it now makes the fragment findable by its
            // tag straight away.
            fragmentManager.executePendingTransactions();
        }
        triangulator = retainedFragment.getTriangulator();

        imageView = findViewById(R.id.image);
        overlay = findViewById(R.id.overlay);
        // After a recreation in EDIT the old output still exists, so it is shown again without
        // being regenerated.
        if (retainedFragment.getUiState() != UiState.SELECT) {
            imageView.setImageBitmap(triangulator.getOutputImage());
        }
        findViewById(R.id.pick_photo).setOnClickListener(this);
        findViewById(R.id.pick_video).setOnClickListener(this);
        brushes = new Brush[]{
                new Brush(0, true, true, findViewById(R.id.brush_big_add)),
                new Brush(1, true, false, findViewById(R.id.brush_small_add)),
                new Brush(2, false, true, findViewById(R.id.brush_big_remove)),
                new Brush(3, false, false, findViewById(R.id.brush_small_remove))};
        for (Brush brush : brushes) brush.button.setOnClickListener(this);
        overlay.setOnTouchListener(this);
        Spinner drawModeSpinner = findViewById(R.id.draw_mode);
        // Starting the spinner on the current mode means its first selection callback finds an
        // unchanged mode and returns early.
        drawModeSpinner.setSelection(triangulator.drawMode.ordinal());
        drawModeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick_photo:
                pick("image/*", REQUEST_PHOTO);
                break;
            case R.id.pick_video:
                pick("video/*", REQUEST_VIDEO);
                break;
            default:
                // One brush at a time; tapping the selected one deselects it.
                for (Brush brush : brushes) {
                    // Clears every other brush, so at most one is selected.
                    if (brush.button != view) brush.deselect();
                    else {
                        brush.toggle();
                        overlay.setBrush(brush);
                        // Toggling the selected brush off leaves no brush, which turns touch
                        // drawing off.
                        selectedBrush = brush.isSelected ? brush : null;
                    }
                }
        }
    }

    /**
     * The picker's answer comes back in onActivityResult with this request code.
     */
    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the current picture and state untouched.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_VIDEO) {
            showVideoDialog(data.getData());
            return;
        }
        try {
            InputStream stream = getContentResolver().openInputStream(data.getData());
            triangulator.setSourceImage(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (IOException e) {
            // On a read failure nothing is analysed and the UI state stays as it was.
            Toast.makeText(this, "Could not read the picture.", Toast.LENGTH_LONG).show();
            return;
        }
        // Vertices must be chosen before showOutput triangulates them.
        triangulator.analyseSourceImage();
        showOutput();
        // EDIT is what lets touches and draw-mode changes act on the picture.
        retainedFragment.setUiState(UiState.EDIT);
    }

    /**
     * Rebuilds the whole mesh and bitmap on each call, so it runs once per finished stroke rather
     * than once per move.
     */
    private void showOutput() {
        triangulator.generateOutputImage();
        imageView.setImageBitmap(triangulator.getOutputImage());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used as the enum ordinal, so the spinner's entries must be
        // listed in DrawMode order.
        Triangulator.DrawMode drawMode = Triangulator.DrawMode.values()[position];
        if (drawMode == triangulator.drawMode) return;
        triangulator.drawMode = drawMode;
        // In SELECT there is no source image yet, so the mode is only stored and takes effect on
        // the next pick.
        if (retainedFragment.getUiState() != UiState.SELECT) showOutput();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed when there is no brush or no picture to
        // edit.
        if (selectedBrush == null || retainedFragment.getUiState() == UiState.SELECT) return false;
        int action = event.getActionMasked();
        // Down and move events keep the brush circle visible; up, cancel and any other action hide
        // it.
        isDrawing = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        drawX = event.getX();
        drawY = event.getY();
        overlay.invalidate();
        // From the view's pixels into the source's through the image's placement on screen.
        Matrix toSource = new Matrix();
        // The image matrix maps source-bitmap pixels onto the view, so its inverse takes the touch
        // back into source pixels.
        imageView.getImageMatrix().invert(toSource);
        float[] point = {drawX, drawY};
        toSource.mapPoints(point);
        // The brush size is in dp; it is converted to screen pixels and then scaled like the
        // image. For example, 20 dp at density 2 is 40 px, and a picture shown at half size turns
        // that into 80 source pixels.
        float radius = toSource.mapRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                selectedBrush.rdp, getResources().getDisplayMetrics()));
        // Each move event changes the vertex list again, so a long stroke adds or removes detail
        // all along its path.
        if (selectedBrush.isAdditive) triangulator.addDetail(point[0], point[1], radius);
        else triangulator.removeDetail(point[0], point[1], radius);
        // The redraw waits until the finger lifts, so a stroke's effect appears only at its end.
        if (!isDrawing) showOutput();
        return true;
    }

    private void showVideoDialog(final Uri uri) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_video, null);
        new AlertDialog.Builder(this)
                .setTitle("Triangulate video")
                .setView(view)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only one run at a time; while one is on, the choices are dropped and
                        // nothing is started.
                        if (VideoService.isRunning) {
                            Toast.makeText(MainActivity.this, "A video is already being triangulated.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(MainActivity.this, VideoService.class);
                        intent.setAction(VideoService.ACTION_START);
                        intent.putExtra("uri", uri.toString());
                        // The settings are sent as the spinners' labels, not as positions; the
                        // test expects for example "vga" and "Dark outline".
                        intent.putExtra("resolution", selected(view, R.id.resolution));
                        intent.putExtra("draw_mode", selected(view, R.id.draw_mode));
                        // The fps label must be a plain number, or parseInt throws.
                        intent.putExtra("fps", Integer.parseInt(selected(view, R.id.fps)));
                        intent.putExtra("include_audio", ((CheckBox) view.findViewById(R.id.include_audio)).isChecked());
                        startService(intent);
                    }
                })
                .show();
    }

    /**
     * Reads the label of a spinner's selected item through its toString.
     */
    private static String selected(View view, int id) {
        return ((Spinner) view.findViewById(id)).getSelectedItem().toString();
    }
}
