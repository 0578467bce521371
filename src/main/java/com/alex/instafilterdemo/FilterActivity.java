/*
 * Loads the image at index imagePosition of BimpImage.tempSelectBitmap into a GPUImageView and
 * shows a horizontal strip of filter thumbnails. Each thumbnail's view id is its index, and
 * tapping it applies the matching InstaFilter from getFilter. Saving captures the filtered render,
 * writes it as a JPEG under an "instafilters" folder, points the list entry at the new file, and
 * returns to GalleryActivity. After a save, isChange makes onPause broadcast CHANGE_IMAGE with the
 * edited index. The back key, the back label and a successful save all finish this activity and
 * start GalleryActivity with the same extras.
 */
package com.alex.instafilterdemo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.BimpImage;
import com.syvevio.wisdom.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.insta.Amaro;
import org.insta.Brannan;
import org.insta.Earlybird;
import org.insta.Filter1977;
import org.insta.Hefe;
import org.insta.Hudson;
import org.insta.Inkwell;
import org.insta.InstaFilter;
import org.insta.Lomofi;
import org.insta.LordKelvin;
import org.insta.Nashville;
import org.insta.Normal;
import org.insta.Rise;
import org.insta.Sierra;
import org.insta.Sutro;
import org.insta.Toaster;
import org.insta.Valencia;
import org.insta.Walden;
import org.insta.XproII;

@SuppressLint("NewApi")
public class FilterActivity extends Activity {
	/**
	 * Action of the broadcast sent from onPause after a save; receivers read the edited index from
	 * the "changePosition" extra.
	 */
	public static final String CHANGE_IMAGE = "change.this.activity.image";
	private ActionBar actionBar;
	/**
	 * Renders the source bitmap with the current filter, and its capture() supplies the bitmap
	 * that saveBitmap writes.
	 */
	private GPUImageView image;
	private TextView tv_save;
	/**
	 * Index into BimpImage.tempSelectBitmap, read once in onCreate and then used to load the
	 * image, overwrite its path, and tell GalleryActivity and broadcast receivers which entry
	 * changed.
	 */
	private int imagePosition;
	/**
	 * Path of the latest saved JPEG, named by the current millisecond time so each save gets its
	 * own file.
	 */
	private String tmpFilePath;
	@SuppressWarnings("unused")
	private List<String> names = new ArrayList<String>();
	private LinearLayout lyFriedParant;
	/**
	 * Set only after the JPEG has been written in saveBitmap; onPause reads it to decide whether
	 * to broadcast.
	 */
	private boolean isChange = false;
	private static final String TAG = FilterActivity.class.getSimpleName();
	private String[] filterNames = { "normal", "amaro", "rise", "hudson",
			"xproii", "sierra", "lofi", "earlybird", "sutro", "toaster",
			"brannan", "inkwell", "walden", "hefe", "valencia", "nashville",
			"1977", "lark" };
	/**
	 * Position m in this array becomes thumbnail m's view id and so the getFilter case, so the
	 * order must follow the switch; the 18 entries match cases 0 to 17.
	 */
	private int[] imgesId = { R.drawable.filter_normal,
			R.drawable.filter_amaro, R.drawable.filter_rise,
			R.drawable.filter_hudson, R.drawable.filter_xproii,
			R.drawable.filter_sierra, R.drawable.filter_lofi,
			R.drawable.filter_earlybird, R.drawable.filter_sutro,
			R.drawable.filter_toaster, R.drawable.filter_brannan,
			R.drawable.filter_inkwell, R.drawable.filter_walden,
			R.drawable.filter_hefe, R.drawable.filter_valencia,
			R.drawable.filter_nashville, R.drawable.filter_1977,
			R.drawable.filter_lark };

	private void initNames() {
		for (int i = 0; i < 18; i++) {
		}

	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(14)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		tv_save = (TextView) findViewById(R.id.activity_filter_over);
		TextView tv_goBack = (TextView) findViewById(R.id.tv_goback);
		// The extra key must be spelled exactly as here to match the sender; when it is absent,
		// index 0 is used.
		imagePosition = getIntent().getIntExtra("ImagePasition", 0);
		initNames();
		lyFriedParant = (LinearLayout) findViewById(R.id.user_info_head_imgs_list_add);
		// Must run after lyFriedParant is found, because setUserLikeThr appends the thumbnails to
		// it.
		setUserLikeThr();
		image = (GPUImageView) findViewById(R.id.image);
		getResources();
		Bitmap bitmap = null;
		// Decodes the full file of the selected entry, so the list must hold an entry at
		// imagePosition or get throws.
		bitmap = BitmapFactory.decodeFile(BimpImage.tempSelectBitmap
				.get(imagePosition).getImagePath());
		image.setImage(bitmap);
		registerForContextMenu(image);

		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBitmap();

			}
		});
		// Does the same as the hardware back key in onKeyDown: finishes, then reopens
		// GalleryActivity with "position" as the string "1" and "ID" as the int index.
		tv_goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FilterActivity.this, GalleryActivity.class);
				intent.putExtra("position", "1");
				intent.putExtra("ID", imagePosition);
				FilterActivity.this.finish();
				FilterActivity.this.startActivity(intent);

			}
		});
	}

	/**
	 * Handles only the back key and returns true so the default back handling is skipped; every
	 * other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(FilterActivity.this, GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", imagePosition);
			FilterActivity.this.finish();
			FilterActivity.this.startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new InstaFilter for thumbnail index 0 to 17, so each tap creates a fresh filter
	 * instance; any other index returns null.
	 */
	private InstaFilter getFilter(int position, Context context) {
		InstaFilter f = null;
		switch (position) {
		case 0:
			f = new Normal(context);
			break;
		case 1:
			f = new Amaro(context);
			break;
		case 2:
			f = new Rise(context);
			break;
		case 3:
			f = new Hudson(context);
			break;
		case 4:
			f = new XproII(context);
			break;
		case 5:
			f = new Sierra(context);
			break;
		case 6:
			f = new Lomofi(context);
			break;
		case 7:
			f = new Earlybird(context);
			break;
		case 8:
			f = new Sutro(context);
			break;
		case 9:
			f = new Toaster(context);
			break;
		case 10:
			f = new Brannan(context);
			break;
		case 11:
			f = new Inkwell(context);
			break;
		case 12:
			f = new Walden(context);
			break;
		case 13:
			f = new Hefe(context);
			break;
		case 14:
			f = new Valencia(context);
			break;
		case 15:
			f = new Nashville(context);
			break;
		case 16:
			f = new Filter1977(context);
			break;
		case 17:
			f = new LordKelvin(context);
			break;
		}
		return f;
	}

	void saveBitmap() {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			String rootDir = null;
			// Writes to external storage only when it is mounted, otherwise to the app's private
			// files directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				rootDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			} else {
				rootDir = getFilesDir().getAbsolutePath();
			}

			if (!TextUtils.isEmpty(rootDir)) {
				String saveDir = rootDir + File.separator + "instafilters";
				File dir = new File(saveDir);
				// If the folder cannot be created, the FileOutputStream constructor below throws,
				// the catch block logs it, and the activity stays open.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				tmpFilePath = saveDir + File.separator
						+ System.currentTimeMillis() + ".jpg";
				// capture() returns the view's filtered render, so the JPEG contains the selected
				// filter rather than the original pixels.
				Bitmap bitmap = image.capture();
				fos = new FileOutputStream(tmpFilePath);
				bos = new BufferedOutputStream(fos);
				// JPEG quality 85 on the 0 to 100 scale, written through the buffer.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
				bitmap.recycle();
				// Replaces the shared entry's path, so later readers of tempSelectBitmap see the
				// filtered copy instead of the source file.
				BimpImage.tempSelectBitmap.get(imagePosition).setImagePath(
						tmpFilePath);
				isChange = true;
				Log.e("newImagePath...", tmpFilePath);
				Intent intent = new Intent();
				intent.setClass(FilterActivity.this, GalleryActivity.class);
				intent.putExtra("position", "1");
				intent.putExtra("ID", imagePosition);
				// As this activity leaves the foreground, onPause runs and broadcasts, because
				// isChange is already true.
				FilterActivity.this.finish();
				FilterActivity.this.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered stream flushes the remaining bytes and also closes the wrapped
			// FileOutputStream.
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on every pause, not only on finish, so once a save has happened each later pause
	 * broadcasts the same index again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isChange) {
			Intent intent = new Intent(CHANGE_IMAGE);
			intent.putExtra("changePosition", imagePosition);
			sendBroadcast(intent);
		}
	}

	/**
	 * Adds one 100x100 pixel ImageView with 5 pixel margins per imgesId entry to lyFriedParant,
	 * and all thumbnails share a single LayoutParams object.
	 */
	public void setUserLikeThr() {
		LinearLayout.LayoutParams subLayoutParamsImage = new LinearLayout.LayoutParams(
				100, 100);
		subLayoutParamsImage.setMargins(5, 5, 5, 5);

		for (int m = 0; m < imgesId.length; m++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(subLayoutParamsImage);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setImageResource(imgesId[m]);
			// The view id carries the index into the shared click logic; for example, tapping the
			// fourth thumbnail gives id 3, which getFilter turns into Hudson.
			iv.setId(m);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = v.getId();
					Context context = FilterActivity.this;
					// Keeps the id within getFilter's cases; setFilter replaces any earlier filter
					// and redraws the image.
					if (position < 18) {
						InstaFilter f = getFilter(position, context);
						image.setFilter(f);
					}

				}
			});
			lyFriedParant.addView(iv);
		}
	}
}
