/*
 * Shows a grid of every image path in the device's external media store, newest first, and lets
 * the user tick up to a maximum number of them, returning the ticked paths to the caller. onCreate
 * reads the limit and preview flag from the launching intent, fills a static path list through
 * initData, then binds the grid adapter, whose checkbox listener keeps a static set of selected
 * paths and refreshes the confirm button's count. Both static collections are exposed through
 * public static getters and are emptied in onDestroy. Confirming with at least one selection
 * returns the paths under KEY_RESULT with result code RESULT_CODE.
 */
package com.peldelia.mobile.client.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peldelia.emp.client.uitl.ResourceUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageSelectActivity extends Activity
    implements
    View.OnClickListener {
    public static final String ACTION_NAME = "multiImageSelect";

    public static final String KEY_RESULT = "selectedImages";

    public static final String KEY_MAX_NUMBER = "maxNumber";

    public static final String KEY_PREVIEW = "canPreview";

    /**
     * Passed to setResult instead of RESULT_OK, so a caller must compare the result code against
     * this value to detect a completed selection.
     */
    public static final int RESULT_CODE = 1024;

    /**
     * 所有已扫描到的照片地址列表
     */
    private static List<String> allImagePaths = new ArrayList<String>();

    /**
     * 被选中的照片列表
     */
    private static Set<String> checkedList = new HashSet<String>();

    /**
     * 最多允许选择的数目
     */
    private static int maxNumber = 9;

    private ImageLoader imageLoader = null;

    private DisplayImageOptions options = null;

    private Button confirmButton = null;

    /**
     * 展示列表容器
     */
    private GridView mGridview = null;

    private DisplayMetrics outMetrics = null;

    /**
     * 是否启用图片预览
     */
    private boolean canPreview = false;

    /**
     * 是否使用原图(默认压缩)
     */
    private boolean isOriginalMode = false;

    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageLoaderConfiguration config =
            ImageLoaderConfiguration.createDefault(getApplicationContext());
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 9 when the extra is absent, matching the field's initial value.
            setMaxNumber(intent.getIntExtra(KEY_MAX_NUMBER, 9));
            setCanPreview(intent.getBooleanExtra(KEY_PREVIEW, false));
        }

        this.outMetrics = new DisplayMetrics();
        // The screen width captured here sizes every thumbnail in getView, so it must be read
        // before the adapter is set.
        getWindowManager().getDefaultDisplay().getMetrics(this.outMetrics);

        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "multi_image_grid"));

        // Must run before initGallery, because the adapter's getCount reads the static path list
        // that this fills.
        initData();

        initGallery();

        /*
         * 按钮初始化及事件绑定
         */
        this.confirmButton =
            findViewById(ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn"));
        this.confirmButton.setText(getFormatTip());
        this.confirmButton.setOnClickListener(this);

        findViewById(ResourceUtil.getId(getApplicationContext(), "pictureModeRadio"))
            .setOnClickListener(this);
        findViewById(ResourceUtil.getId(getApplicationContext(), "returnBackBtn"))
            .setOnClickListener(this);

    }

    private void initData() {
        /*
         * 获取本地媒体库中的照片
         */
        String[] columns =
            {
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
        };
        // Grid positions follow this order, and the same index is what the preview screen receives
        // as currentPosition.
        String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC"; // 倒序
        ContentResolver cr = getApplicationContext().getContentResolver();
        Cursor imagecursor =
            cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

        // Walks every row by position and keeps only the file path column, appending to the static
        // list without clearing it first; the list is emptied in onDestroy.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            allImagePaths.add(imagecursor.getString(dataColumnIndex));
        }
        imagecursor.close();
    }

    /**
     * 初始化GridView
     */
    private void initGallery() {
        String defaultImageName = "mis_default_error";
        this.options =
            new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResourceUtil.getDrawableId(getApplicationContext(),
                    defaultImageName))
                .showImageOnLoading(ResourceUtil.getDrawableId(getApplicationContext(),
                    defaultImageName))
                .showImageOnFail(ResourceUtil.getDrawableId(getApplicationContext(),
                    defaultImageName))
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        this.mGridview =
            findViewById(ResourceUtil.getId(getApplicationContext(),
                "imageSelectGridView"));
        this.mGridview.setAdapter(new ImageAdapter(this));
    }

    @Override
    protected void onStop() {
        this.imageLoader.clearMemoryCache();
        this.imageLoader.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The collections are static and outlive this instance, so they are emptied here to keep
        // the next launch from starting with stale paths or selections.
        allImagePaths.clear();
        checkedList.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int controlID = v.getId();
        if (controlID == ResourceUtil.getId(getApplicationContext(), "returnBackBtn")) {
            // Backing out discards the selection, so no paths carry over to a later launch.
            checkedList.clear();
            finish();
        } else if (controlID == ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn")) {
            finishSelect();
        } else if (controlID == ResourceUtil.getId(getApplicationContext(), "pictureModeRadio")) {
            RadioButton pictureModeRadio = (RadioButton) v;
            // Sets the radio to the opposite of the current mode and then reads it back, so each
            // click flips isOriginalMode even though a plain RadioButton would stay checked; for
            // example, false becomes true on one click and true becomes false on the next.
            pictureModeRadio.setChecked(!isOriginalMode);
            isOriginalMode = pictureModeRadio.isChecked();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 124 is the preview screen. RESULT_FIRST_USER finishes with the current selection.
        if (124 == requestCode && Activity.RESULT_FIRST_USER == resultCode) {
            finishSelect();
        }
        else if (124 == requestCode && Activity.RESULT_CANCELED == resultCode) {
            // 重置可选数目提示
            confirmButton.setText(getFormatTip());
            // The preview screen may have changed the shared selection set, so the visible
            // checkboxes are rebound from it.
            mGridview.invalidateViews();
        }
    }

    /**
     * 完成选择
     */
    private void finishSelect() {
        if (checkedList.isEmpty()) {
            Toast.makeText(getApplicationContext(),
                "请至少选择一张图片",
                Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // The array is built before the set is cleared below, so the result keeps the paths;
            // its order follows HashSet iteration, not the order of selection.
            intent.putExtra(KEY_RESULT, checkedList.toArray(new String[0]));
            setResult(RESULT_CODE, intent);
            checkedList.clear();
            finish(); // 返回结果, 销毁自身
        }
    }

    /**
     * @return the canPreview
     */
    public boolean isCanPreview() {
        return this.canPreview;
    }

    /**
     * @param canPreview
     */
    protected void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public static int getMaxNumber() {
        return maxNumber;
    }

    protected static void setMaxNumber(int max) {
        maxNumber = max;
    }

    public static List<String> getAllImagePaths() {
        return allImagePaths;
    }

    public static Set<String> getCheckedList() {
        return checkedList;
    }

    protected static void setCheckedList(Set<String> cl) {
        checkedList = cl;
    }

    /**
     * Produces the confirm label from the live set size and the limit, for example 2 selected with
     * a limit of 9 gives "确定(2/9)".
     */
    protected static String getFormatTip() {
        return MessageFormat.format("确定({0}/{1})",
            checkedList.size(),
            getMaxNumber());
    }

    /**
     * Binds each grid cell to the path at the same index in the static list and keeps the static
     * selection set in step with checkbox changes.
     */
    class ImageAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        /**
         * LayoutInflater, 用于解析XML布局
         */
        LayoutInflater mInflater;

        ImageLoadingListener loaderListener = null;

        /**
         * 构造方法
         * 
         * @param context
         *            调用上下文
         */
        public ImageAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.loaderListener = new SimpleImageLoadingListener();
        }

        @Override
        public int getCount() {
            return allImagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return allImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         * 渲染指定位置的每个Item
         */
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            View itemUI = contentView;

            /*
             * 复用旧视图, 实现增量更新
             */
            if (null == itemUI) {
                itemUI =
                    this.mInflater.inflate(ResourceUtil.getLayoutId(getApplicationContext(),
                        "multi_image_item"), null);
            }

            /*
             * 初始化图片复选框的标识
             */
            String imagePath = allImagePaths.get(position);
            final CheckBox checkBox =
                itemUI.findViewById(ResourceUtil.getId(getApplicationContext(),
                    "isSelectedRadio"));
            // The tag must be set before setChecked, because a recycled view still carries this
            // listener and the change it fires reads the tag; with the new path already in place,
            // unticking a reused cell removes a path that is not in the set, which changes
            // nothing.
            checkBox.setTag(imagePath);
            checkBox.setChecked(checkedList.contains(imagePath));
            // Calling setChecked above can fire this listener for recycled views, which is why
            // onCheckedChanged ignores a path already in the set.
            checkBox.setOnCheckedChangeListener(this);

            /*
             * 加载缩略图
             */
            ImageView imageView =
                itemUI.findViewById(ResourceUtil.getId(getApplicationContext(),
                    "imageSelectThumb"));

            // The position stored here is read back in the preview click handler to tell the
            // preview screen which image was tapped.
            imageView.setTag(position);
            // Three columns across the screen minus a margin; for a width of 1080 pixels each
            // thumbnail is 350 pixels tall.
            imageView.getLayoutParams().height = outMetrics.widthPixels / 3 - 10;
            imageLoader.displayImage("file://" + imagePath,
                imageView,
                options,
                loaderListener);
            // With preview enabled, tapping a thumbnail opens the preview screen; otherwise it
            // toggles the cell's checkbox, which routes through onCheckedChanged.
            if (canPreview) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent =
                            new Intent(getApplicationContext(), PreviewGalleryActivity.class);
                        intent.putExtra("currentPosition", Integer.valueOf(v.getTag().toString()));

                        startActivityForResult(intent, 124);
                    }
                });
            } else {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }
            return itemUI;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                checkedList.remove(buttonView.getTag().toString());
            } else {
                // Skips a path already selected, so rebinding a checked cell in getView does not
                // add it again or refresh the count.
                if (checkedList.contains(buttonView.getTag())) {
                    return; // 避免重复操作
                }
                // Rejects the tick once the set already holds the maximum, for example 9 selected
                // with a limit of 9; the setChecked(false) below fires this listener again as an
                // untick, whose remove finds nothing to delete.
                if (checkedList.size() > getMaxNumber() - 1) {
                    buttonView.setChecked(false);
                    Toast.makeText(getApplicationContext(),
                        "超过了最大可选张数",
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                checkedList.add(buttonView.getTag().toString());
            }
            confirmButton.setText(getFormatTip());
        }

    }
}
