/*
 * Runs MainActivity under Robolectric and drives it the way a user would. It picks a generated
 * gradient photo by answering the activity's pick request, taps the brushes and strokes the
 * overlay, rotates the screen, and fills in the video dialog. Then it checks the shown bitmap, the
 * UI state, the brush icons, the Triangulator's mesh and the intent sent to VideoService.
 * answerPick and start are static so that Launcher can reuse them.
 */
package com.landenor.projecttriangle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly created and resumed
     * activity.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();

    @After
    public void tearDown() {
        // isRunning is static, so without this reset a test that sets it would block the video
        // dialog in the tests after it.
        VideoService.isRunning = false;
    }

    // Answers the activity's pick request as the system's picker would.
    static void answerPick(Activity activity, String type, Uri uri) {
        // Takes the intent the activity started for a result and checks that it asks for content
        // of the expected MIME type.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals(type, request.getType());
        // Sends the URI back through onActivityResult, as a successful pick would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Writes the gradient test bitmap to a temporary PNG so that the activity reads it through its
     * content resolver.
     */
    static Uri picture() throws Exception {
        Bitmap bitmap = TriangulatorTest.gradient();
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The bitmap the image view is showing right now.
     */
    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    void pickPhoto() throws Exception {
        activity.findViewById(R.id.pick_photo).performClick();
        answerPick(activity, "image/*", picture());
    }

    @Test
    public void startsInSelectWithTheRetainedFragment() {
        assertTrue(activity.getApplication() instanceof App);
        RetainedFragment fragment = (RetainedFragment) activity.getFragmentManager().findFragmentByTag(MainActivity.TAG_RETAINED);
        assertNotNull(fragment);
        assertSame(fragment.getTriangulator(), activity.triangulator);
        assertEquals(MainActivity.UiState.SELECT, fragment.getUiState());
        assertNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void pickedPhotoIsTriangulatedAndShown() throws Exception {
        pickPhoto();
        assertSame(activity.triangulator.getOutputImage(), shown());
        assertEquals(TriangulatorTest.SIZE, shown().getWidth());
        assertEquals(MainActivity.UiState.EDIT, activity.retainedFragment.getUiState());

        ((Spinner) activity.findViewById(R.id.draw_mode)).setSelection(3);
        // Spinner selection callbacks run through the main looper, so it is run until idle before
        // the mode is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Triangulator.DrawMode.BLACK_WHITE, activity.triangulator.drawMode);
        assertSame(activity.triangulator.getOutputImage(), shown());
    }

    boolean shows(ImageButton button, int icon) {
        // sameAs compares pixels, so the check holds even though each decode creates a new Bitmap.
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), icon);
        return ((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(expected);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes through the overlay's normal dispatch, so it reaches
        // MainActivity.onTouch.
        activity.overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void brushSelectsOneAtATimeAndStrokeChangesDetail() throws Exception {
        pickPhoto();
        ImageButton bigAdd = activity.findViewById(R.id.brush_big_add);
        ImageButton smallRemove = activity.findViewById(R.id.brush_small_remove);
        // The outline icon means unselected and the filled icon means selected; the small remove
        // brush has its own pair of icons.
        assertTrue(shows(bigAdd, R.drawable.ic_add_circle_outline));
        bigAdd.performClick();
        assertTrue(shows(bigAdd, R.drawable.ic_add_circle));
        smallRemove.performClick();
        assertTrue(shows(bigAdd, R.drawable.ic_add_circle_outline));
        assertTrue(shows(smallRemove, R.drawable.ic_remove_circle_small));
        smallRemove.performClick();
        assertTrue(shows(smallRemove, R.drawable.ic_remove_circle_outline_white_small));
        bigAdd.performClick();

        // The stroke is made at the overlay's centre, and the test expects it to land near the
        // centre of the 200-pixel source, at (100,100).
        int before = TriangulatorTest.trianglesWithin(activity.triangulator, 100, 100, 20);
        Bitmap shownBefore = shown();
        float x = activity.overlay.getWidth() / 2f, y = activity.overlay.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        assertTrue(MainActivity.isDrawing);
        touch(MotionEvent.ACTION_MOVE, x + 10, y);
        // The coordinates are stored exactly as received, with no mapping.
        assertEquals(x + 10, MainActivity.drawX, 0);
        assertEquals(y, MainActivity.drawY, 0);
        touch(MotionEvent.ACTION_UP, x + 10, y);
        assertFalse(MainActivity.isDrawing);
        // More than ten new triangles near the centre show that the move events added vertices.
        assertTrue(TriangulatorTest.trianglesWithin(activity.triangulator, 100, 100, 20) > before + 10);
        // The stroke finished on ACTION_UP, which regenerated the output and replaced the shown
        // bitmap.
        assertNotSame(shownBefore, shown());
    }

    @Test
    public void rotationKeepsTheTriangulatorAndTheResult() throws Exception {
        pickPhoto();
        Triangulator triangulator = activity.triangulator;
        Bitmap output = triangulator.getOutputImage();
        // recreate destroys the activity and builds a new one; the retained fragment must hand
        // over the same Triangulator and state.
        controller.recreate();
        activity = controller.get();
        assertSame(triangulator, activity.triangulator);
        assertEquals(MainActivity.UiState.EDIT, activity.retainedFragment.getUiState());
        // The new activity shows the old output as it is, without drawing it again.
        assertSame(output, shown());
    }

    AlertDialog pickVideo() {
        activity.findViewById(R.id.pick_video).performClick();
        // The URI is only passed on to the service intent, so it does not need to point at a real
        // file.
        answerPick(activity, "video/*", Uri.parse("file:///videos/clip.mp4"));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void start(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted to the main looper, so the click has taken effect
        // before the test checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void videoDialogStartsTheService() {
        AlertDialog dialog = pickVideo();
        ((Spinner) dialog.findViewById(R.id.resolution)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.draw_mode)).setSelection(5);
        ((Spinner) dialog.findViewById(R.id.fps)).setSelection(2);
        ((CheckBox) dialog.findViewById(R.id.include_audio)).setChecked(false);
        start(dialog);

        // The selected positions 1, 5 and 2 have to reach the service as the labels "vga", "Dark
        // outline" and 24.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(VideoService.class.getName(), started.getComponent().getClassName());
        assertEquals(VideoService.ACTION_START, started.getAction());
        assertEquals("file:///videos/clip.mp4", started.getStringExtra("uri"));
        assertEquals("vga", started.getStringExtra("resolution"));
        assertEquals("Dark outline", started.getStringExtra("draw_mode"));
        assertEquals(24, started.getIntExtra("fps", 0));
        assertFalse(started.getBooleanExtra("include_audio", true));
    }

    @Test
    public void videoDialogRefusesWhileARunIsOn() {
        // With a run marked as on, pressing Start must send no intent and show the refusal toast.
        VideoService.isRunning = true;
        start(pickVideo());
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals("A video is already being triangulated.", ShadowToast.getTextOfLatestToast());
    }
}
