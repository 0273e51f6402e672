/*
 * Lets the user pick images from the device's gallery or take one with the camera. Once read
 * permission is granted, loadImages queries the media store newest first, groups existing files by
 * parent folder and fills folderList, whose order drives the list adapter. Tapping a folder sends
 * its paths to ShowImageActivity. The camera path needs its own permission and writes to a
 * FileProvider URI. photoFile is kept across recreation through the saved state, because the
 * system may destroy this activity while the camera app runs.
 */
package com.calvidor.zoneapp.health;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.CommonAdapter;
import com.calvidor.zoneapp.utils.PrefixOfImageLoader;
import com.calvidor.zoneapp.utils.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 选择图片：列出相册中有图片的文件夹，点文件夹进入 ShowImageActivity 多选；或用相机拍一张。
 * 多选的结果原样返回（resultCode 3000，image_bundle/imageList）；
 * 拍照返回 RESULT_OK，"File_iamge_Path" 为照片文件的路径。
 */
public class CaseGroupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** ShowImageActivity 选好图片时的 resultCode */
    public static final int RESULT_IMAGES = 3000;
    /**
     * Extra key that holds the absolute path of the photo taken.
     */
    public static final String EXTRA_PHOTO_PATH = "File_iamge_Path";

    /**
     * The request codes are distinct so that onActivityResult and onRequestPermissionsResult can
     * tell their sources apart.
     */
    private static final int REQUEST_FOLDER = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int PERMISSION_ALBUM = 3;
    private static final int PERMISSION_CAMERA = 4;
    private static final String STATE_PHOTO_PATH = "photo_path";

    /** 文件夹路径 -> 其中的图片路径（新的在前） */
    private final LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
    private final List<String> folderList = new ArrayList<String>();
    private CommonAdapter<String> adapter;
    private TextView tvNoImage;
    /** 拍照时相机写入的文件 */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_group_activity);
        // Restores the pending photo file when the activity was recreated while the camera was
        // open.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_PATH) != null) {
            photoFile = new File(savedInstanceState.getString(STATE_PHOTO_PATH));
        }
        ((TextView) findViewById(R.id.tv_titlebar_center)).setText(getResources().getString(R.string.choose_picture));
        findViewById(R.id.btn_titlebar_left).setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        tvNoImage = (TextView) findViewById(R.id.tv_no_image);
        ListView lvGroup = (ListView) findViewById(R.id.lv_image_group);
        adapter = new CommonAdapter<String>(this, folderList, R.layout.item_image_group) {
            @Override
            public void setView(ViewHolder holder, String folder, int position) {
                // Every folder in the map has at least one image, so get(0) is its newest image
                // and serves as the cover.
                ArrayList<String> images = folders.get(folder);
                holder.setText(R.id.tv_group_title, new File(folder).getName());
                holder.setText(R.id.tv_group_count, getResources().getString(R.string.image_count, images.size()));
                holder.setImageViewWithDisplayImageOptionsByStringURL(CaseGroupActivity.this, R.id.iv_group_image,
                        PrefixOfImageLoader.FILE.getValue() + images.get(0));
            }
        };
        lvGroup.setAdapter(adapter);
        lvGroup.setOnItemClickListener(this);

        // Reading the media store needs this permission; without it the list stays empty until
        // onRequestPermissionsResult.
        String albumPermission = albumPermission();
        if (checkSelfPermission(albumPermission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{albumPermission}, PERMISSION_ALBUM);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending photo path so that onCreate can find it again after a recreation.
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_PATH, photoFile.getAbsolutePath());
        }
    }

    private static String albumPermission() {
        // From API 33, image reads need the per-media-type permission READ_MEDIA_IMAGES in place
        // of the broad storage permission, so that name is used there.
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * 从媒体库读出全部图片，按所在文件夹分组
     */
    private void loadImages() {
        // Cleared first, so a reload replaces the groups instead of adding to them.
        folders.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped, so no folder
                // gets an entry for a missing file.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String folder = new File(path).getParent();
                ArrayList<String> images = folders.get(folder);
                if (images == null) {
                    images = new ArrayList<String>();
                    folders.put(folder, images);
                }
                images.add(path);
            }
            cursor.close();
        }
        folderList.clear();
        folderList.addAll(folders.keySet());
        adapter.notifyDataSetChanged();
        tvNoImage.setVisibility(folderList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is cancelled, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PERMISSION_ALBUM) {
            if (granted) {
                loadImages();
            } else {
                // When read access is denied the list stays empty and the no-image label is shown.
                tvNoImage.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == PERMISSION_CAMERA) {
            if (granted) {
                takePhoto();
            } else {
                Toast.makeText(this, getResources().getString(R.string.camera_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titlebar_left:
                finish();
                break;
            case R.id.tv_take_photo:
                // Camera permission is checked when the user taps; if it is granted later, the
                // result handler goes straight on to takePhoto.
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请相机把照片写入应用自己的图片目录下的新文件
     */
    private void takePhoto() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        photoFile = new File(dir, name);
        // The authority is this package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException unless the provider's configured paths include the chosen
        // directory.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo to the content URI and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShowImageActivity.class);
        // Sends this folder's paths, newest first, under the "data" extra.
        intent.putStringArrayListExtra("data", new ArrayList<String>(folders.get(folderList.get(position))));
        startActivityForResult(intent, REQUEST_FOLDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShowImageActivity's result is passed back unchanged to this activity's caller, and this
        // screen closes. Any other result code, such as a cancel, keeps it open.
        if (requestCode == REQUEST_FOLDER && resultCode == RESULT_IMAGES) {
            setResult(RESULT_IMAGES, data);
            finish();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // 相机没有写入照片时当作没拍
            if (photoFile != null && photoFile.length() > 0) {
                Intent result = new Intent();
                result.putExtra(EXTRA_PHOTO_PATH, photoFile.getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }
}
