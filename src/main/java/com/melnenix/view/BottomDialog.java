/*
 * Builds the popup menu for one post. Each entry is shown or hidden based on the post's owner,
 * text and imgMD5 and on the kind of listener, and each shown entry gets the listener plus the
 * tags it needs. The popup dismisses itself only through the cancel entry or, being focusable and
 * outside-touchable, through a touch outside or the back key. Every other click is left to the
 * listener.
 */
package com.melnenix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnenix.entity.ImageInfoExt;
import com.melnenix.service.CoreService;
import com.syvevio.wisdom.R;

/**
 * The "more" menu of a post, shown as a popup. Its entries call back into the given listener,
 * which tells them apart by view id and reads what it needs from their tags:
 * - btn_delete_photo (own post only): tag_first = imageId, tag_second = the row position;
 * - btn_take_photo with the text "复制" (post with text): tag = the text to copy;
 * - btn_take_photo with a save text (post with an imgMD5): tag = imgMD5, the saved file's name
 *   and the key its media is read by; offered only when the listener is not the screen itself
 *   (the detail screen only copies);
 * - btn_report_photo (other users' posts): tag = imageId as text.
 * "取消" closes the menu.
 */
public class BottomDialog extends PopupWindow {

    public BottomDialog(Context context, View.OnClickListener itemsOnClick,
            ImageInfoExt imageInfoExt, int position) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);
        // With no logged-in user (mUserInfo null), every post counts as someone else's: delete is
        // hidden and report is shown.
        boolean ownPost = CoreService.mUserInfo != null
                && CoreService.mUserInfo.getId() == imageInfoExt.getOwner();

        View delete = menuView.findViewById(R.id.btn_delete_photo);
        if (ownPost) {
            // Delete stores its values under keyed tags, as boxed values; report below stores the
            // id as a String in the plain tag instead.
            delete.setTag(R.id.tag_first, imageInfoExt.getImageId());
            delete.setTag(R.id.tag_second, position);
            delete.setOnClickListener(itemsOnClick);
        } else {
            delete.setVisibility(View.GONE);
        }

        TextView copy = (TextView) menuView.findViewById(R.id.btn_take_photo);
        String text = imageInfoExt.getPubContent();
        if (!TextUtils.isEmpty(text)) {
            // Set as a plain String: the listeners compare getText() with "复制".
            copy.setText("复制");
            copy.setTag(text);
            copy.setOnClickListener(itemsOnClick);
        } else {
            copy.setVisibility(View.GONE);
        }

        TextView save = (TextView) menuView.findViewById(R.id.bottom_dialog_save);
        String md5 = imageInfoExt.getImgMD5();
        // The literal text "null" is treated like a missing imgMD5, and a listener that is an
        // Activity never gets the save entry.
        if (!TextUtils.isEmpty(md5) && !"null".equals(md5) && !(itemsOnClick instanceof Activity)) {
            // Same id as the copy entry: the listener tells them apart by their text.
            save.setId(R.id.btn_take_photo);
            save.setText("保存到手机");
            save.setTag(md5);
            save.setOnClickListener(itemsOnClick);
        } else {
            save.setVisibility(View.GONE);
        }

        View report = menuView.findViewById(R.id.btn_report_photo);
        if (!ownPost) {
            report.setTag(String.valueOf(imageInfoExt.getImageId()));
            report.setOnClickListener(itemsOnClick);
        } else {
            report.setVisibility(View.GONE);
        }

        // Cancel only dismisses the popup; the caller's listener is not told.
        menuView.findViewById(R.id.bottom_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key close the popup. Outside-touchable together with a non-null
        // background makes a tap outside dismiss it, and older platform versions need that
        // background for this to work.
        setFocusable(true);
        setOutsideTouchable(true);
        // Where the popup appears is set by the caller's show call; AnimBottom is only the enter
        // and exit animation.
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
