/*
 * Opens a dialog with gallery, camera and cancel choices, and each choice dismisses it after
 * handing off to ImageUtil.GetPic. needCut selects a single gallery pick carrying the needCut
 * flag; otherwise the gallery allows several pictures, capped at maxSize, and the camera always
 * gets needCut.
 */
package com.galnelor.milord.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.util.ImageUtil;

public class SelectPic {

    /**
     * 选择图片有上限
     *
     * @param activity
     * @param maxSize
     */
    public static void show(Activity activity, int maxSize, boolean needCut) {
        // 选择照片对话框
        final MyBaseDialog dialog = new MyBaseDialog(activity);
        dialog.setContentView(R.layout.layout_uploadreport_dialog);

        LinearLayout pic = (LinearLayout) dialog.findViewById(R.id.pic);
        LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.camera);
        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);


        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gallery call passes false where the camera call passes true, and maxSize is
                // used only on the multi-pick path.
                if(needCut){
                    // 直接选择照片单选
                    ImageUtil.GetPic.action(activity, false,needCut);
                }else{

                    // 多选照片
                    ImageUtil.GetPic.action(activity, maxSize);
                }
                // The dialog closes right after the picker is started, whichever branch ran.
                dialog.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照
                ImageUtil.GetPic.action(activity, true,needCut);
                dialog.dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
