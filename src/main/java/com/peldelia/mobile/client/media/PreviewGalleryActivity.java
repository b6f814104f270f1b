/*
 * Shows the picker's images one per page in a Gallery and edits the picker's checked set in place.
 * onCreate finds views by name through ResourceUtil, fills the Gallery from the path list and
 * shows the starting image. Each page change goes through showImage, which moves the position
 * indicator and sets the check box from the set. onCheckedChanged then adds or removes the current
 * path, refuses an add past ImageSelectActivity.getMaxNumber(), and refreshes the confirm label
 * from getFormatTip().
 */
package com.peldelia.mobile.client.media;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldelia.emp.client.uitl.ResourceUtil;

import java.util.List;
import java.util.Set;

/**
 * Pages through ImageSelectActivity's images one at a time, starting at the extra
 * "currentPosition". The check box edits the picker's shared selection under the same limit.
 * Confirm ends with RESULT_FIRST_USER, back with RESULT_CANCELED.
 */
public class PreviewGalleryActivity extends Activity
    implements
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * This list is read once, when the screen is built, and Gallery positions index into it.
     */
    private List<String> allImagePaths = ImageSelectActivity.getAllImagePaths();

    /**
     * 当前显示的照片位置
     */
    private int currentPosition = 0;

    private TextView positionIndicator = null;

    private CheckBox checkBox = null;

    private Button confirmButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "multi_image_preview"));

        this.positionIndicator =
            findViewById(ResourceUtil.getId(getApplicationContext(),
                "positionIndicator"));
        this.checkBox =
            findViewById(ResourceUtil.getId(getApplicationContext(), "isSelectedRadio"));
        this.confirmButton =
            findViewById(ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn"));
        this.confirmButton.setText(ImageSelectActivity.getFormatTip());
        this.confirmButton.setOnClickListener(this);
        findViewById(ResourceUtil.getId(getApplicationContext(), "returnBackBtn"))
            .setOnClickListener(this);

        Gallery gallery =
            findViewById(ResourceUtil.getId(getApplicationContext(), "previewGallery"));
        // Resource id 0 is never inflated, since getView below builds its own views.
        gallery.setAdapter(new ArrayAdapter<String>(this, 0, this.allImagePaths) {

            @Override
            public View getView(int position, View contentView, ViewGroup parent) {
                ImageView imageView = (ImageView) contentView;
                // A recycled view is reused as it is. A new one fills the gallery cell and scales
                // its image to fit.
                if (null == imageView) {
                    imageView = new ImageView(PreviewGalleryActivity.this);
                    imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                ImageLoader.getInstance().displayImage("file://" + getItem(position), imageView);
                return imageView;
            }
        });
        gallery.setOnItemSelectedListener(this);
        // Position 0 is used when the extra is absent.
        showImage(getIntent().getIntExtra("currentPosition", 0));
        gallery.setSelection(this.currentPosition);
        // The listener is attached last, so the check box state set by the first showImage does
        // not reach onCheckedChanged.
        this.checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * 显示指定位置的照片: the indicator and the check box follow it
     */
    private void showImage(int position) {
        this.currentPosition = position;
        // The indicator is one-based: position 1 of three paths reads "2/3".
        this.positionIndicator.setText((position + 1) + "/" + this.allImagePaths.size());
        // Matching the set's membership makes the listener's call a no-op.
        this.checkBox.setChecked(
            ImageSelectActivity.getCheckedList().contains(this.allImagePaths.get(position)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showImage(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String imagePath = this.allImagePaths.get(this.currentPosition);
        Set<String> checkedList = ImageSelectActivity.getCheckedList();
        // Unchecking removes the path. Checking a path that is already in the set, as showImage
        // does when it matches membership, changes nothing but the label.
        if (!isChecked) {
            checkedList.remove(imagePath);
        } else if (!checkedList.contains(imagePath)) {
            // size > max - 1 means the set is already full: with a limit of one and one path
            // checked, 1 > 0 refuses. Setting the box back to false re-enters this method with
            // isChecked false, which removes a path not in the set and only refreshes the label.
            if (checkedList.size() > ImageSelectActivity.getMaxNumber() - 1) {
                buttonView.setChecked(false);
                Toast.makeText(getApplicationContext(), "超过了最大可选张数", Toast.LENGTH_SHORT).show();
                return;
            }
            checkedList.add(imagePath);
        }
        this.confirmButton.setText(ImageSelectActivity.getFormatTip());
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button, such as the back button, ends with
        // RESULT_CANCELED.
        if (v.getId() == ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn")) {
            setResult(RESULT_FIRST_USER);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
