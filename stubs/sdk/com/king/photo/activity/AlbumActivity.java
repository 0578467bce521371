// Stand-in for the bundled com.king.photo album picker (not the original code): lists the device's
// pictures (MediaStore, newest first) in a three-column grid; a tap picks or unpicks one (at most
// MAX_PICK) into BimpImage.tempSelectBitmap, and "下一步" shows the picked ones in GalleryActivity.
// "取消" drops the picks and closes. Views are built in code; thumbnails load through the app's
// BaseWisdomImgLoad (Universal-Image-Loader).
package com.king.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.BimpImage;
import com.king.photo.util.ImageItem;
import com.melnenix.util.BaseWisdomImgLoad;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {

    private static final int MAX_PICK = 9;

    private final List<ImageItem> mImages = new ArrayList<ImageItem>();
    private BaseWisdomImgLoad mImgLoad;
    private BaseAdapter mAdapter;
    private TextView mNext;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new pick starts from nothing.
        BimpImage.tempSelectBitmap.clear();
        mImgLoad = new BaseWisdomImgLoad(this);
        float density = getResources().getDisplayMetrics().density;
        int gap = (int) (2 * density + 0.5f);
        mCellSize = (getResources().getDisplayMetrics().widthPixels - 2 * gap) / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView cancel = barText(this, "取消");
        TextView title = barText(this, "相册");
        mNext = barText(this, "");
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mNext);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        mAdapter = new AlbumAdapter();
        grid.setAdapter(mAdapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BimpImage.tempSelectBitmap.clear();
                finish();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BimpImage.tempSelectBitmap.isEmpty()) {
                    Toast.makeText(AlbumActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(AlbumActivity.this, GalleryActivity.class);
                intent.putExtra("ID", 0);
                startActivity(intent);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePick(mImages.get(position));
            }
        });

        loadImages();
        if (mImages.isEmpty()) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gallery and the filter screen may have changed the picks.
        updateNext();
        mAdapter.notifyDataSetChanged();
    }

    private void togglePick(ImageItem item) {
        if (BimpImage.tempSelectBitmap.contains(item)) {
            BimpImage.tempSelectBitmap.remove(item);
        } else if (BimpImage.tempSelectBitmap.size() >= MAX_PICK) {
            Toast.makeText(this, "最多选择" + MAX_PICK + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            BimpImage.tempSelectBitmap.add(item);
        }
        updateNext();
        mAdapter.notifyDataSetChanged();
    }

    private void updateNext() {
        mNext.setText("下一步(" + BimpImage.tempSelectBitmap.size() + "/" + MAX_PICK + ")");
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA }, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    mImages.add(item);
                }
            }
        } catch (RuntimeException e) {
            Log.e("AlbumActivity", "cannot list pictures: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** A white, padded, centred label for the title and tool bars of the picker screens. */
    static TextView barText(Context context, String text) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        return tv;
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(AlbumActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                ImageView image = new ImageView(AlbumActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView check = new TextView(AlbumActivity.this);
                check.setText("✓");
                check.setTextColor(Color.WHITE);
                check.setBackgroundColor(Color.rgb(0x1a, 0xad, 0x19));
                check.setGravity(Gravity.CENTER);
                int size = mCellSize / 5;
                cell.addView(check, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            }
            ImageItem item = mImages.get(position);
            mImgLoad.setImgViewBitmap("file://" + item.getImagePath(), (ImageView) cell.getChildAt(0));
            cell.getChildAt(1).setVisibility(
                    BimpImage.tempSelectBitmap.contains(item) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
