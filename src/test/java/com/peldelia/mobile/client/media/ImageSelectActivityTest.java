/*
 * Drives ImageSelectActivity as Android would start it: AppStart.insertImages puts images into the
 * host's media store, and the picker is started by resolving its intent action. The tests cover
 * the grid's order, closing of the media cursor, the selection limit, the results of confirm and
 * back, the original-mode radio, and a round trip through PreviewGalleryActivity. The picker's
 * path and checked lists outlive each test, so they are cleared after it.
 */
package com.peldelia.mobile.client.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldelia.emp.client.core.AppStart;
import com.peldelia.emp.client.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest {

    private Activity picker;

    /**
     * Runs before each test; the three test images go in by file name with DATE_TAKEN 1000, 2000
     * and 3000.
     */
    @Before
    public void insertImages() throws Exception {
        AppStart.insertImages(RuntimeEnvironment.getApplication(),
            new File("src/test/resources/images"));
    }

    @After
    public void resetSharedLists() {
        // The picker's lists are static: the next test starts from none.
        ImageSelectActivity.getAllImagePaths().clear();
        ImageSelectActivity.getCheckedList().clear();
    }

    /**
     * maxNumber is the selection limit shown in the confirm label. canPreview decides whether a
     * thumbnail tap opens the preview or toggles the box.
     */
    private void open(int maxNumber, boolean canPreview) throws Exception {
        Intent intent = new Intent(ImageSelectActivity.ACTION_NAME)
            .putExtra(ImageSelectActivity.KEY_MAX_NUMBER, maxNumber)
            .putExtra(ImageSelectActivity.KEY_PREVIEW, canPreview);
        picker = AppStart.startPicker(intent);
    }

    private GridView grid() {
        return picker.findViewById(R.id.imageSelectGridView);
    }

    private CheckBox box(int position) {
        return grid().getChildAt(position).findViewById(R.id.isSelectedRadio);
    }

    private String label() {
        return ((Button) picker.findViewById(R.id.selectConfirmBtn)).getText().toString();
    }

    private String path(int position) {
        return (String) grid().getItemAtPosition(position);
    }

    @Test
    public void opensWithTheImagesNewestFirst() throws Exception {
        open(9, false);
        assertEquals(3, grid().getCount());
        assertTrue(path(0).contains("red"));
        assertTrue(path(1).contains("green"));
        assertTrue(path(2).contains("blue"));
        // The path is a real file because insertImages copied each image to the DATA path the
        // media store gave it.
        assertTrue(new File(path(0)).isFile());
        assertEquals("确定(0/9)", label());
    }

    /** Serves the picker's media query with one row and keeps the cursor it hands out. */
    public static class OneImageProvider extends ContentProvider {
        /**
         * The cursor is static so the test can reach it after the picker has queried and let it
         * go.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String order) {
            cursor = new MatrixCursor(projection);
            // A MatrixCursor row must have one value per projected column, so this row fits only a
            // two-column projection from the picker.
            cursor.addRow(new Object[] { "/sdcard/a.png", 1 });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void closesTheMediaCursorOnceThePathsAreRead() throws Exception {
        // Registered under the media store's authority, the provider answers the picker's query in
        // place of the host's media store.
        Robolectric.setupContentProvider(OneImageProvider.class, MediaStore.AUTHORITY);
        open(9, false);
        assertEquals("/sdcard/a.png", path(0));
        // The picker must close the cursor once it has copied the path out.
        assertTrue(OneImageProvider.cursor.isClosed());
    }

    @Test
    public void checksUpToTheLimitAndRefusesOneMore() throws Exception {
        open(2, false);
        // With a limit of two, box 0 and thumbnail 1 fill the selection.
        box(0).setChecked(true);
        // A thumbnail tap toggles the box when preview is off.
        grid().getChildAt(1).findViewById(R.id.imageSelectThumb).performClick();
        assertEquals("确定(2/2)", label());

        // The third check is refused: the box turns back off, a toast shows and the count stays at
        // 2/2.
        box(2).setChecked(true);
        assertFalse(box(2).isChecked());
        assertEquals("超过了最大可选张数", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(2/2)", label());

        box(0).setChecked(false);
        assertEquals("确定(1/2)", label());
    }

    @Test
    public void confirmReturnsThePathsOrKeepsTheScreenWhenNoneIsChosen() throws Exception {
        open(9, false);
        // Confirming an empty selection keeps the screen open and shows a toast.
        picker.findViewById(R.id.selectConfirmBtn).performClick();
        assertFalse(picker.isFinishing());
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());

        box(0).setChecked(true);
        box(2).setChecked(true);
        picker.findViewById(R.id.selectConfirmBtn).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(ImageSelectActivity.RESULT_CODE, shadow.getResultCode());
        String[] paths = shadow.getResultIntent().getStringArrayExtra(ImageSelectActivity.KEY_RESULT);
        // Both arrays are sorted because the order of the returned paths is not checked.
        Arrays.sort(paths);
        String[] expected = { path(2), path(0) };
        Arrays.sort(expected);
        assertArrayEquals(expected, paths);
    }

    @Test
    public void backReturnsNoPathsAndDropsTheSelection() throws Exception {
        open(9, false);
        box(1).setChecked(true);
        picker.findViewById(R.id.returnBackBtn).performClick();
        assertTrue(picker.isFinishing());
        // Back sets no result intent and empties the shared checked set.
        assertNull(shadowOf(picker).getResultIntent());
        assertTrue(ImageSelectActivity.getCheckedList().isEmpty());
    }

    @Test
    public void originalModeRadioFlipsOnEachTap() throws Exception {
        open(9, false);
        RadioButton radio = picker.findViewById(R.id.pictureModeRadio);
        // A plain RadioButton stays checked when tapped again, so the second tap turning it off
        // shows the picker toggles the radio itself.
        radio.performClick();
        assertTrue(radio.isChecked());
        radio.performClick();
        assertFalse(radio.isChecked());
        radio.performClick();
        assertTrue(radio.isChecked());
    }

    @Test
    public void previewPagesChecksAndConfirmsOrGoesBack() throws Exception {
        // Limit one with preview on: the tap on cell 1 opens the preview at position 1.
        open(1, true);
        grid().getChildAt(1).findViewById(R.id.imageSelectThumb).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewGalleryActivity.class.getName(), started.getComponent().getClassName());
        // The position travels as the "currentPosition" extra that PreviewGalleryActivity reads.
        assertEquals(1, started.getIntExtra("currentPosition", -1));
        // Preview is on: the tap opened the preview and did not check the box.
        assertFalse(box(1).isChecked());

        // The preview is built from the recorded intent, since Robolectric does not start it.
        Activity preview = Robolectric.buildActivity(PreviewGalleryActivity.class, started)
            .setup().get();
        TextView indicator = preview.findViewById(R.id.positionIndicator);
        CheckBox previewBox = preview.findViewById(R.id.isSelectedRadio);
        // Position 1 of three images shows as 2/3.
        assertEquals("2/3", indicator.getText().toString());
        previewBox.setChecked(true);
        assertTrue(ImageSelectActivity.getCheckedList().contains(path(1)));

        // The user pages on: the next image is shown, and the limit of one refuses its box.
        Gallery gallery = preview.findViewById(R.id.previewGallery);
        // The idle lets the Gallery deliver onItemSelected. showImage then moves to position 2,
        // whose path is not checked.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", indicator.getText().toString());
        assertFalse(previewBox.isChecked());
        previewBox.setChecked(true);
        // With one path checked and a limit of one, 1 > 1 - 1 refuses the check.
        assertFalse(previewBox.isChecked());
        assertEquals("超过了最大可选张数", ShadowToast.getTextOfLatestToast());

        // Back: the picker refreshes its label and boxes from the selection.
        preview.findViewById(R.id.returnBackBtn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        // receiveResult hands the preview's RESULT_CANCELED to the picker, as the system would on
        // return.
        shadowOf(picker).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定(1/1)", label());
        assertTrue(box(1).isChecked());

        // Confirm in the preview: the picker returns the selection.
        preview = Robolectric.buildActivity(PreviewGalleryActivity.class, started).setup().get();
        // A fresh preview is opened from the same intent. Its confirm gives RESULT_FIRST_USER,
        // which makes the picker finish with the checked path.
        preview.findViewById(R.id.selectConfirmBtn).performClick();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(preview).getResultCode());
        shadowOf(picker).receiveResult(started, Activity.RESULT_FIRST_USER, null);
        assertEquals(ImageSelectActivity.RESULT_CODE, shadowOf(picker).getResultCode());
        assertArrayEquals(new String[] { path(1) },
            shadowOf(picker).getResultIntent().getStringArrayExtra(ImageSelectActivity.KEY_RESULT));
    }
}
