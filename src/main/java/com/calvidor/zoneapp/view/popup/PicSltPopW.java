/*
 * Bottom-anchored popup that offers a camera capture, a gallery pick or cancel, with the chosen
 * activity's result returned to the hosting Activity under the request codes defined here. The
 * constructor inflates the layout and routes its three options to this class's onClick. show
 * places the popup at the bottom of the parent view and records an image name in the static
 * oriImg. The context must be an Activity, because onClick casts it to start activities for
 * result.
 */
package com.calvidor.zoneapp.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvidor.managementlib.utils.FileUtil;
import com.calvidor.zoneapp.R;

import java.io.File;

/**
 *              图片显示控件选择图片弹出窗口
 *
 */

public class PicSltPopW extends PopupWindow implements View.OnClickListener{

    private Context mContext;
    private View parentView;
    /**
     * Request codes passed to startActivityForResult; the result comes back to the Activity tagged
     * with the same code.
     */
    public static final int   SELECT_PHOTO = 1000;
    public static final int SELECT_CAMERA = 1001;
    public static final int   SET_SHOW_IMG = 1002;
    /**
     * Static, so it is shared by every instance; show sets it, and the camera option overwrites it
     * again.
     */
    public static String oriImg;
    public static String outImg = "out_img";

    public PicSltPopW(Context context,View view){
        super(context);
        mContext = context;
        parentView = view;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are ignored; the size is set
        // below instead.
        View mView = inflater.inflate(R.layout.dialog_picture_selector, null);
        mView.findViewById(R.id.picture_tv_selector).setOnClickListener(this);
        mView.findViewById(R.id.picture_tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.picture_tv_carema).setOnClickListener(this);

        //设置弹窗动画
        this.setAnimationStyle(R.style.popupwindow_animation);
        //设置窗口内容视图
        this.setContentView(mView);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口可获得焦点
        this.setFocusable(true);

        //设置默认背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        this.setBackgroundDrawable(dw);
    }
    public void show(){
        oriImg = "def_pic_Img";
        // Gravity.BOTTOM with zero offsets places the popup flush with the bottom of the window
        // that holds parentView.
        this.showAtLocation(parentView, Gravity.BOTTOM,0,0);
        update();
    }
    public void show(String img){
        oriImg = img;
        this.showAtLocation(parentView, Gravity.BOTTOM,0,0);
        update();
    }
    @Override
    public void onClick(View v) {
                dismiss();
        switch (v.getId()){
            case R.id.picture_tv_selector:
                dismiss();
                oriImg = "def_pic_Img";
                // oriImg was just reset, so every capture targets a temp file named def_pic_Img,
                // even when show(img) supplied another name.
                File outimg = FileUtil.createTempFile(mContext,oriImg);
                Uri mUri = Uri.fromFile(outimg);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // EXTRA_OUTPUT makes the camera app write the full-size image to this file Uri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                ((Activity) mContext).startActivityForResult(intent, SELECT_CAMERA);
                break;
            case R.id.picture_tv_carema:
                dismiss();
                Intent intent2 = new Intent(Intent.ACTION_PICK);
                //打开全部的图片
                intent2.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) mContext)
                    .startActivityForResult(intent2, SELECT_PHOTO);
                break;
            case R.id.picture_tv_cancel:
                dismiss();
                break;
        }

    }
}
