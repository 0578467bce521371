/*
 * Shows one of two screens picked by the "vipStatus" intent extra. For -1 or 0 it shows an
 * application form: the user types a name and ID number, picks a photo from the camera or from the
 * gallery (followed by a crop step), ticks up to three profession checkboxes, and uploads it all.
 * For 2 it shows a read-only view filled from a user info request. The photo steps run through
 * startActivityForResult with request codes 1, 2 and 3; onActivityResult stores the preview bitmap
 * in mUserPicBitmap and the file path in pathPhoto, which the apply button reads. A successful
 * upload reaches the handler, which returns result code 99 and finishes.
 */
package com.melnenix.activity.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.UploadFileRequest;
import com.android.volley.volleyhelper.VolleyHelper;
import com.king.photo.util.ImageTools;
import com.syvevio.wisdom.R;
import com.melnenix.activity.release.TitleActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.fregment.Constants;
import com.melnenix.util.BaseWisdomImgLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFabuActivity extends TitleActivity{

	// 用于拍照
	private static final String IMAGE_TYPE = "image/*";
	/**
	 * Directory that photo() creates when it is missing and uses to build the path it records in
	 * path.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/Photo_zh/";
	/**
	 * Request codes telling onActivityResult which step finished: 1 is the camera, 2 is the
	 * gallery pick, 3 is the crop.
	 */
	protected static final int REQUEST_CODE = 1;
	protected static final int ACTRESULTCADE = 2;
	protected static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Set in photo() and read again in onActivityResult to rebuild the camera output name; if
	 * millis is 1234 the file is <external storage>/1234imagesa.jpg.
	 */
	private long millis;// 用于获取拍照的文件名
	private Uri photoUri;
	private Bitmap photo;

	/**
	 * Count of checked profession boxes, kept in step with mLabel by onClickChackBox and capped at
	 * 3.
	 */
	private int mChoiceNum = 0;//职业选择选项值
	/**
	 * Checkbox texts in the order they were ticked; the apply button joins them with commas.
	 */
	private List<String> mLabel = new ArrayList<String>();
	
	// 共同的
	private String path = "";
	private EditText mUserName;
	private EditText mUserId;
	private Button mUserApply;
	private ImageView mUserPicture;
	private LinearLayout mPhotoClick;
	private Bitmap mUserPicBitmap;
	private String userId,userName;
	private ProgressDialog proDialog;
	private BaseWisdomImgLoad mBaseWisdomImgLoad;

	// 已经发布后
	private TextView tv_name, tv_id, tv_job;
	private ImageView iv_head;
	
	private View contentView;
	private Button gallery;
	private Button capture;
	private Button cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);
		showBackwardView(true);
		int vipStatus = getIntent().getIntExtra("vipStatus", 0);
		// A missing extra defaults to 0, so the form is shown; any value other than -1, 0 or 2
		// sets no content view at all.
		switch (vipStatus) {
		case -1:
		case 0:
			this.setTitle(R.string.text_me_fabu);
			setContentView(R.layout.my_user_fabu);
			
			initViewNO();
			
			getUserPhotoNO();//获取图片

			applyFabuNO();//提交图片
			break;
		case 2:
			setTitle(R.string.text_me_fabu_ok);
			setContentView(R.layout.my_user_fabu_ok);
			
			initViewOK();
			
			getVipDataOk();
			break;
		default:
			break;
		}
	}

	// 从网络获取的以已经发布的资料
	private void getVipDataOk() {
		// The request body carries one fixed key/value pair.
		Map<String, String> map = new HashMap<String, String>();
		map.put("aa", "aa");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL
				+ "user/getUserInfo", map,
				new APIRequestListener<String>(String.class) {

					@Override
					public void onAPIRequest(String requestInfo, Object obj) {
						JSONObject info;
						try {
							info = new JSONObject(requestInfo);
							// optString yields an empty string for a missing key, so the label is
							// still shown with nothing after it.
							tv_name.setText("姓名 :" + info.optString("identityName"));
							tv_id.setText("身份证号 :" + info.optString("identityNumber"));
							tv_job.setText("职业 :" + info.optString("userProfession"));
							// The photo field is a path relative to HEAD_URL, so the two are
							// joined to build the image URL.
							mBaseWisdomImgLoad.setImgViewBitmap(
									Constants.Extra.HEAD_URL+info.optString("identityPhoto"), iv_head);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAPIErrorResponse(VolleyError error,
							Object tag) {
						// Errors only go to the base listener; the text views keep their layout
						// defaults.
						super.onAPIErrorResponse(error, tag);
					}
				}, null));
	
	}

	private void initViewOK() {
		tv_name = (TextView) findViewById(R.id.tv_user_fabu_name_ok);
		tv_id = (TextView) findViewById(R.id.tv_user_fabu_id_ok);
		tv_job = (TextView) findViewById(R.id.tv_user_fabu_job_ok);
		iv_head = (ImageView) findViewById(R.id.iv_user_fabu_photo_ok);
	}

	// 获取图片
	private void getUserPhotoNO() {
		mPhotoClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow(v);
			}
		});
	}

	/**
	 * The three popup buttons belong to the single contentView inflated in initViewNO, so their
	 * listeners are set again on each call to dismiss this call's PopupWindow instance.
	 */
	private void popWindow(View view) {
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, ACTRESULTCADE);
				popupWindow.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		capture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photo();
				popupWindow.dismiss();
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// A background drawable is what lets outside touches dismiss the popup on older Android
		// versions; this one is semi-transparent black.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Returning false lets every touch go on to normal handling instead of being consumed
		// here.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	String pathPhoto;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			Bitmap bm = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/" + millis + "imagesa.jpg");
			if (null != bm) {
				// Scales the photo to a third of each side, for example 3000×1500 becomes
				// 1000×500, then frees the full-size bitmap.
				Bitmap newBitmap = ImageTools.zoomBitmap(bm, bm.getWidth() / 3,
						bm.getHeight() / 3);
				bm.recycle();
				// The path stored for upload is the EXTRA_OUTPUT file, not the SDPATH name
				// recorded in path by photo().
				pathPhoto = Environment.getExternalStorageDirectory()
						+ "/" + millis + "imagesa.jpg";
				mUserPicture.setImageBitmap(newBitmap);
				mUserPicBitmap = newBitmap;
				mPhotoClick.setBackgroundColor(Color.WHITE);
			}
		} else if (resultCode == RESULT_OK && requestCode == ACTRESULTCADE) {
			// 相册数据
			Uri uri = data.getData();
			// Asks the media provider for the DATA column to turn the content URI into a file
			// path.
			String[] imgs = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(uri, imgs, null, null, null);
			// getColumnIndexOrThrow throws if the provider gives no DATA column.
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			// pathPhoto keeps the gallery file's path, so the upload uses that file while the
			// preview shows the cropped bitmap from the crop result.
			pathPhoto = cursor.getString(index);
			Log.d("Infor", "img_url:" + pathPhoto);
			crop(uri);
		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK
				&& null != data) {
			// 从剪切图片返回的数据
			Bitmap bitmap = data.getParcelableExtra("data");
			// The crop returns a bitmap of at most 160×160 because crop() sets "return-data" and
			// those output sizes.
			mUserPicBitmap = bitmap;
			mUserPicture.setImageBitmap(bitmap);
			mPhotoClick.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * 调用系统相机拍照
	 */
	public void photo() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			File file = null;
			// Only when external storage is mounted does the camera start; otherwise file stays
			// null and the click does nothing.
			String sdcardState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(SDPATH);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				millis = System.currentTimeMillis();
				file = new File(SDPATH + millis + ".JPEG");
			}
			if(file != null) {
				path = file.getPath();
				// The camera writes to the external storage root under millis + "imagesa.jpg", the
				// same name onActivityResult decodes.
				photoUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), millis + "imagesa.jpg"));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Asks for a square crop scaled to 160×160 and returned inside the result intent's "data"
		// extra, which the PHOTO_REQUEST_CUT branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	//申请
	private void applyFabuNO() {
		mUserApply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userName = mUserName.getText().toString();
				userId = mUserId.getText().toString();
				// Checks run in order: empty name or ID first, then a missing picture, then at
				// least one profession; only the first failure is shown.
				if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(userId)){
					Toast.makeText(UserFabuActivity.this, "姓名或身份证不能为空", Toast.LENGTH_SHORT).show();
				}else if(mUserPicBitmap == null){
					Toast.makeText(UserFabuActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				}else if(mLabel.size() >= 1) {
					String mUserJob = "";
					int size = mLabel.size();
					// Joins the labels with commas and no trailing comma: ["a","b","c"] becomes
					// "a,b,c".
					for(int i = 0; i < size; i++) {  
				        if(i < size-1) {
				        	mUserJob += mLabel.get(i) + ",";
				        }else if(i == size-1) {
				        	mUserJob += mLabel.get(i);
				        }
					}  
					// Sends the stored file path, not mUserPicBitmap; the bitmap is only the
					// non-null check above.
					appUserMessage(pathPhoto, userName, userId, mUserJob);
				}else {
					Toast.makeText(UserFabuActivity.this, "请选择职业", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//获取用户输入的消息并提交服务器
	private void appUserMessage(String path,String name,String id,String job) {
		// The non-cancelable dialog stays up until the error callback or the handler dismisses it.
		pressDialog("花小粉正在提交");
		String requestURL = "user/applyMaster.do";
		
		Map<String, String> userMessage = new HashMap<String, String>();
		userMessage.put("identityNumber", id);
		userMessage.put("userProfession", job);
		userMessage.put("identityName", name);
		
		Map<String, String> fileparam = new HashMap<String, String>();
		// The upload's single file part is named "pic" and read from the given path.
		fileparam.put("pic", path);
		
			VolleyHelper.getInstance().post(new UploadFileRequest(Constants.Extra.HEAD_URL + requestURL, userMessage, fileparam, new UploadFileRequest.UploadFileResponseListener() {
	            @Override
	            public void onUploadProcess(int sended, int total, int percent) {
	            }
	            @Override
	            public void onResponse(String response) {
	            	// Success goes through the handler, whose message code 555555 is what
	            	// handleMessage checks.
	            	handler.sendEmptyMessage(555555);
	            }

	            @Override
	            public void onErrorResponse(int statusCode, String message) {
	            	proDialog.dismiss();
	            	Toast.makeText(UserFabuActivity.this, "申请失败,请重新申请", 300).show();
	            }
	        }));
	}
	
	/**
	 * Acts only on message 555555: shows the success toast, closes the dialog and returns result
	 * code 99 to the caller.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 555555) {
				Toast.makeText(UserFabuActivity.this, "申请成功，等候审核", 300).show();
				proDialog.dismiss();
				setResult(99);
				finish();
			}
		}
	};
	
	private void pressDialog(String str) {
		proDialog = new ProgressDialog(UserFabuActivity.this);
		proDialog.setCancelable(false);
		proDialog.setMessage(str);
		Window window = proDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// alpha 0.5 makes the dialog half transparent, and dimAmount 0 leaves the screen behind it
		// undimmed.
		lp.alpha = 0.5f;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp); 
		proDialog.show();
	}
	
	@SuppressLint("ShowToast")
	public void onClickChackBox(View v) {
		// The clicked box has already toggled when this runs, so isChecked reports the new state.
		CheckBox mCheckBox = (CheckBox) findViewById(v.getId());
		if(!mCheckBox.isChecked()) {
			mCheckBox.setChecked(false);
			// Removes the first label whose text matches the unchecked box.
			mLabel.remove(mCheckBox.getText().toString());
			mChoiceNum --;
		}else if(mCheckBox.isChecked()) {
			// With three already ticked, a fourth tick is undone and not counted, so mChoiceNum
			// never goes above 3.
			if(mChoiceNum >= 3) {
				mCheckBox.setChecked(false);
				Toast.makeText(this, "最多只能选三项", 300).show();
			}else {
				mChoiceNum ++;
				mCheckBox.setChecked(true);
				mLabel.add(mCheckBox.getText().toString());
			}
		}
	}
	
	private void initViewNO() {
		mUserName = (EditText) findViewById(R.id.et_user_fabu_name);
		mUserId = (EditText) findViewById(R.id.et_user_fabu_id);
		mUserPicture = (ImageView) findViewById(R.id.iv_user_fabu_photo);
		mUserApply = (Button) findViewById(R.id.btn_user_fabu_apply);
		mPhotoClick = (LinearLayout) findViewById(R.id.ll_user_fabu_photo);
		
		// Inflated once with no parent; popWindow reuses this view and its buttons for every
		// popup.
		contentView = LayoutInflater.from(UserFabuActivity.this).inflate(
					R.layout.view_popup_button, null);
		gallery = (Button) contentView
					.findViewById(R.id.btnPhoto);
		capture = (Button) contentView
					.findViewById(R.id.btnCapture);
		cancel = (Button) contentView.findViewById(R.id.btnCanel);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
