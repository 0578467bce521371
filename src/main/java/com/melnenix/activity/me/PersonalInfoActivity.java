/*
 * Shows and edits the signed-in user's profile, which lives in the shared CoreService.mUserInfo.
 * onCreate fills the text fields, sex buttons and both pictures from it, and the submit button
 * posts the fields to the server; a non-empty response writes the same values back and broadcasts
 * a change. Tapping the background or the head picture sets keyId to 1 or 2 and opens a
 * camera/gallery panel. The chosen image goes through the system crop activity, is saved to a
 * fixed external-storage file and is uploaded. keyId is read again in every later callback to pick
 * the crop shape, file, endpoint and view, and the upload and request outcomes reach the UI
 * through mUserHandler.
 */
package com.melnenix.activity.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.UploadFileRequest;
import com.android.volley.volleyhelper.VolleyHelper;
import com.king.photo.util.BimpImage;
import com.syvevio.wisdom.R;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoActivity extends Activity implements View.OnClickListener {
    protected static final String TAG = null;
	
	private TextView titleUserBack;
	Fragment f,select,all;
	final static int ALL = 1;
	final static int SELECTED = 2;
	public File mPhotoFile;
    /**
     * Fixed file that holds the cropped background before upload. After a successful upload this
     * path itself is stored as the user's background, which is why onCreate compares against it to
     * load the image from disk instead of from the server.
     */
    private static final String CLIP_IMAGE_FILE_PATH =Environment.getExternalStorageDirectory().toString()+"/clipFaceImage.jpg";
    /**
     * Same role for the head picture: its local path becomes the stored ownImg after a successful
     * upload.
     */
    private static final String CLIP_IMAGE_FILE_PATH_h =Environment.getExternalStorageDirectory().toString()+"/FaceImage.jpg";
   /**
    * Holds the radio choice as "男" or "女". onCreate sets it to "男" when the profile has none, so
    * submit always has a value to send.
    */
   private String sex=null; 
   private String backgroundImg=null;
   private String owerImg=null;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;  
    /** 请求裁剪 */
    private static final int PHOTO_REQUEST_CUT = 3;  
	public static final int ADD_RESULT = 4;
  
	/**
	 * onActivityResult switches on TAKE_PICTURE (0), RESULT_LOAD_IMAGE (1) and PHOTO_REQUEST_CUT
	 * (3), so these three values have to stay distinct.
	 */
	private static final int TAKE_PICTURE = 0; 
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;
	private static final int SELECTIMG_SEARCH = 3;
	private EditText nickName, personSign,email,birthday;
	private TextView VFAccount, mobilePhone;
	private RadioButton sex1,sex2;
	private RadioGroup sexGroup;
	private ImageView background,headPic;
	private Button submitChange;
	/**
	 * It is 0 until a picture is tapped, 1 for the background and 2 for the head picture. Any
	 * other value makes the result handlers skip cropping, file saving and the view update.
	 */
	private int keyId=0;
	private Bitmap bitmap=null;
    private BaseWisdomImgLoad mBaseWisdomImgLoad;
	Bitmap photo; 
	public static final int RESULT_CAMERA = 0x65;  
	// 用于保存拍照图片的uri   
	private Uri photoUri;  
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		
		nickName = (EditText)findViewById(R.id.nick_name);
		personSign = (EditText)findViewById(R.id.person_Sign);
		VFAccount = (TextView)findViewById(R.id.vf_account);
		mobilePhone = (TextView)findViewById(R.id.mobile_phone);
		email = (EditText)findViewById(R.id.email);
		sexGroup = (RadioGroup)findViewById(R.id.sex_group);
		sex1=(RadioButton)findViewById(R.id.sex1);
		sex2=(RadioButton)findViewById(R.id.sex2);
		background = (ImageView) findViewById(R.id.me_back_ground);
		submitChange=(Button) findViewById(R.id.submit_change);
		headPic=(ImageView)findViewById(R.id.head_Pic);
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		birthday=(EditText)findViewById(R.id.me_birthday);
		
		findViewById(R.id.title_user_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalInfoActivity.this.finish();
			}
		});
		
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);
		//头像显示
        try{	
        	// The try absorbs a failure while reading the profile, leaving owerImg null so the
        	// logo is shown.
        	owerImg=CoreService.mUserInfo.getOwnImg();
        }catch (Exception e) {
        	e.printStackTrace();
		}

        // Three cases: an empty value shows the bundled logo, a value equal to the local head file
        // is decoded from disk, and anything else is treated as a server path appended to
        // HEAD_URL.
        if(owerImg==null||"".equals(owerImg)){
        	headPic.setImageResource(R.drawable.logo);
        }else if(owerImg.equals(CLIP_IMAGE_FILE_PATH_h)){
        	Bitmap bitmap=getLoacalBitmap(CLIP_IMAGE_FILE_PATH_h);
			headPic.setImageBitmap(bitmap);
		}
		else if(owerImg!=null){
			try {
				mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+ owerImg, headPic);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		//背景图片显示
		 backgroundImg=CoreService.mUserInfo.getBackgroundImage();
		try{
			if (backgroundImg.equals(CLIP_IMAGE_FILE_PATH)) {
				Bitmap bitmap=getLoacalBitmap(CLIP_IMAGE_FILE_PATH);
				background.setImageBitmap(bitmap);
			}else if (backgroundImg != null) {
				mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+ backgroundImg, background);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		background.setOnClickListener(this);
		headPic.setOnClickListener(this);
		
		nickName.setText(CoreService.mUserInfo.getNickName());
		personSign.setText(CoreService.mUserInfo.getPersonSign());
		VFAccount.setText(CoreService.mUserInfo.getVfAccount());
		mobilePhone.setText(CoreService.mUserInfo.getMobilePhone());
		email.setText(CoreService.mUserInfo.getEmail());
		birthday.setText(CoreService.mUserInfo.getBirthday());
		sex=CoreService.mUserInfo.getSex();
		// Any stored value other than "男" checks the second button.
		if(sex!=null){
			if(sex.equals("男")){
				sex1.setChecked(true);
			}else{
				sex2.setChecked(true);
			}
		}else{
			sex1.setChecked(true);
			sex="男";
		}

		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == sex1.getId()){
						sex2.setChecked(false);
						sex="男";
					}else if(checkedId == sex2.getId()){
							sex1.setChecked(false);
						sex="女";
						}
				}
			});

		
		
		submitChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// These are copied into fields rather than locals because reflsh() runs later,
				// from the response callback, and writes exactly these submitted values back into
				// mUserInfo.
				nick= nickName.getText().toString();
				birth=birthday.getText().toString();
				if(!sex.equals(null)){
					sentSex=sex;
				}else{
					sentSex="";
				}
				person_sign = personSign.getText().toString();
				mail=email.getText().toString();

				// Form parameters posted to editUserInfo.do; the keys are the field names the
				// server receives.
				Map<String, String> params = new HashMap<String, String>();
				params.put("nickName", nick+"");
				params.put("birthday", birth+"");
				params.put("sex", sentSex+"");
				params.put("personSign", person_sign+"");
				params.put("email", mail+"");
				VolleyHelper.getInstance().post(
						new APIRequest(Constants.Extra.HEAD_URL + "user/editUserInfo.do", params,
								new APIRequestListener<String>(String.class) {

									@Override
									public void onAPIRequest(String response, Object otag) {

										// Any non-empty body counts as success. An empty or null
										// response gives no toast and leaves the local profile
										// unchanged.
										if (response != null && !"".equals(response)) {
											Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_LONG).show();
									    	reflsh();
										}
									}

									@Override
									public void onAPIErrorResponse(VolleyError error, Object otag) {
										// A network or HTTP error is turned into POST_ERROR, which
										// the handler only answers with a toast.
										mUserHandler.sendEmptyMessage(POST_ERROR);
									}

								}, null));
			}
		});
		
	}

 String nick,person_sign,birth;
 String mail;
 String sentSex;
	/**
	 * 修改本地静态对象
	 */
	private void reflsh(){
		// Copies the last submitted values into the shared CoreService.mUserInfo, so other screens
		// that read it see the edits without fetching them again.
		CoreService.mUserInfo.setNickName(nick);
		CoreService.mUserInfo.setPersonSign(person_sign);
		CoreService.mUserInfo.setBirthday(birth);
		CoreService.mUserInfo.setSex(sentSex);
		CoreService.mUserInfo.setEmail(mail);
		// The open me tab redraws its header from them.
		sendBroadcast(new Intent(HomeWisdomTabActivity.SETTING_NOTIFY_CHANGED));
	}

	@Override
	public void onClick(View v) {
		// keyId is set after TakeMedia, but TakeMedia only shows the panel and wires its buttons,
		// so keyId is set before any activity result can arrive.
		switch(v.getId()){
	case R.id.me_back_ground:
		TakeMedia();
		keyId=1;
		break;
	case R.id.head_Pic:
			TakeMedia();
		keyId=2;
		break;
			default:
			}
	}
	private void TakeMedia() {
		// Shows the picture-source panel and attaches its three listeners again on every call. The
		// camera goes through photo(), the gallery uses ACTION_PICK with RESULT_LOAD_IMAGE, and
		// back only hides the panel.
		findViewById(R.id.play_Media_photo).setVisibility(View.VISIBLE);
		findViewById(R.id.play_Media).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photo();
			}
		});
		findViewById(R.id.play_photo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						   MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						 startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});
		findViewById(R.id.play_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.play_Media_photo).setVisibility(View.GONE);
			}
		});
	}
	//裁剪头像图片
	private void startPhotoZoom(Uri uri) {
		// Crop for the head picture: 1:1 aspect, 200×200 output. With return-data set, the
		// cropped bitmap comes back in the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
 		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY",200);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		System.out.println("22================");
    	startActivityForResult(intent, PHOTO_REQUEST_CUT);  
		
	}
	  //裁剪背景图片
		private void startPictureZoom(Uri uri) {
			// Background crop: 500:240 aspect with a 500×240 output, returned in the "data" extra.
			// It uses the same PHOTO_REQUEST_CUT code as the head crop, so later steps rely on
			// keyId to tell the two apart.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");
			// aspectX,aspectY是宽高的比例
			intent.putExtra("aspectX", 500);
	 		intent.putExtra("aspectY", 240);
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY",240);
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);
			System.out.println("22================");
	    	startActivityForResult(intent, PHOTO_REQUEST_CUT);  
			
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
		// The flow is camera or gallery result, then the crop chosen by keyId, then the
		// PHOTO_REQUEST_CUT result, then getImageToView. A camera result carries no data, so
		// photoUri is used; the gallery gives its Uri in data.getData(). Results other than
		// RESULT_OK stop the flow.
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				if (keyId==1) {
					startPictureZoom(photoUri);
				}else if(keyId==2){
					startPhotoZoom(photoUri);
				}
				}
			break;
		case RESULT_LOAD_IMAGE:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Uri selectedImage = data.getData(); 
				if (selectedImage != null) {
					if (keyId==1) {
						startPictureZoom(selectedImage);
					}else if(keyId==2){
						startPhotoZoom(selectedImage);
					}					
				}}
			break;
		case PHOTO_REQUEST_CUT:
			// Only a non-null data Intent is required here; the cropped bitmap is read from its
			// extras.
			if(data != null)
				getImageToView(requestCode, data);
			break;		
		default:
			break;
		}	
	}
	
	private void getImageToView(int requestCode, Intent data) {
		// Takes the cropped bitmap from the "data" extra, passes it through compressBitmap and
		// writes it to the fixed file for keyId. It then uploads that file as a multipart field
		// named "backImg" or "headPic" to the matching endpoint.
		Bundle extras = data.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			// The crop returns 200×200 or 500×240, and both fit inside 720×1280, so
			// caculateInSampleSize gives 1. The bitmap is then only re-encoded to PNG and decoded
			// again at full size.
			photo=compressBitmap(photo,720,1280);//压缩
			String url=null;
			String type=null;
			String clipPath=null;
			Log.i("abc", "come in getImageToView");
			data.getStringExtra("uri");
			if(keyId==1){
				// 保存用于上传
				if (Util.createClipImage(photo, CLIP_IMAGE_FILE_PATH)) {
					url="user/backImg";
					type="backImg";
					clipPath=CLIP_IMAGE_FILE_PATH;
				}			
			}else if(keyId==2){
				if (Util.createClipImage(photo, CLIP_IMAGE_FILE_PATH_h)) {
					url="user/changeHeadPic";
					type="headPic";
					clipPath=CLIP_IMAGE_FILE_PATH_h;
				}	
			}
			
			Map<String,String>fileparam=new HashMap<String,String>();
			// When BimpImage.getSmallPhoto returns null, the full clip file is uploaded instead.
			String filePath=BimpImage.getSmallPhoto(clipPath);
			if(filePath==null){
				fileparam.put(type,clipPath);
			}else{
				fileparam.put(type,filePath);
			}

			VolleyHelper.getInstance().post(
					new UploadFileRequest(Constants.Extra.HEAD_URL+url, null,fileparam
							, new UploadFileRequest.UploadFileResponseListener() {
						@Override
						public void onUploadProcess(int index, int totalSize, int progress) {

						}
						@Override
						public void onResponse(String response) {
							System.out.println("DDDDDDDDDDDD_______RRRRRRRRRR");
							 // Success only signals the handler, which points the views and the
							 // profile at the local file rather than at any path returned by the
							 // server.
							 mUserHandler.sendEmptyMessage(UPLOAD_PHOTO_SUCCESS);
						}
						@Override
						public void onErrorResponse(int errorCode, String errorMsg) {
							mUserHandler.sendEmptyMessage(POST_ERROR);
						}
					}));
		}
	}

	/**
	 * Receives outcomes as the message codes declared below. POST_ERROR returns early after its
	 * toast; every other code, known or not, falls through to super.dispatchMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUserHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_ERROR: 
				ViewUtils.showToast(PersonalInfoActivity.this, (String)msg.obj);
				break;
				
			case MSG_USERINFO_COMPLETE:
				Toast.makeText(PersonalInfoActivity.this, "修改完成", Toast.LENGTH_LONG).show();
		    	reflsh();
				break;
				
			case UPLOAD_PHOTO_SUCCESS:
				// Hides the source panel, shows the uploaded file from disk and stores its local
				// path in mUserInfo, where onCreate recognises it on the next visit.
				findViewById(R.id.play_Media_photo).setVisibility(View.GONE);
				if(keyId==1){
					 bitmap = getLoacalBitmap(CLIP_IMAGE_FILE_PATH);
					background.setImageBitmap(bitmap);
					CoreService.mUserInfo.setBackgroundImage(CLIP_IMAGE_FILE_PATH);
				}else if(keyId==2){
					bitmap = getLoacalBitmap(CLIP_IMAGE_FILE_PATH_h);
					headPic.setImageBitmap(bitmap);
					CoreService.mUserInfo.setOwnImg(CLIP_IMAGE_FILE_PATH_h);
				}
				
			    break;
				
			case POST_ERROR: 
				Toast.makeText(PersonalInfoActivity.this, "隔壁老王来偷网了！！！！", Toast.LENGTH_LONG).show();
				return;
			}
			super.dispatchMessage(msg);
		}
	};
	public static final  int MSG_LOGIN_ERROR = 1;
	
	public static final int MSG_PHOTO_COMPLETE=2;
	public static final int MSG_USERINFO_COMPLETE=3;
	public static final  int UPLOAD_PHOTO_SUCCESS=4;
	public static final  int PICTURE_REQUEST_CUT=5;
	public static final  int POST_ERROR=6;
	// 调用相机
	public void photo(){
		// The file is created only when external storage is mounted: the photo directory is
		// ensured and the file is named by the current millis. With no storage, file stays null
		// and the camera is never started; exceptions are printed.
		try{
			// 执行拍照前，应该先判断SD卡是否存在   
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/neton/" +  "/photo/" ;
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有SD卡，检查照片文件夹是否存在  
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {		// 没有文件夹，创建文件夹  
					fileDir.mkdirs();  
				}// 得到图片的全路径  
				file= new File(sdcardPathDir + System.currentTimeMillis()+ ".jpg");  
			}
			if(file!=null){
				my_path= file.getPath();
				//将file转换成uri   
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private String my_path="";
	 /**
	  * Encodes the bitmap to PNG (lossless, so the quality of 100 has no effect) and downsamples
	  * it through the byte[] overload. An IOException returns the input bitmap unchanged.
	  */
	 public static final Bitmap compressBitmap(Bitmap bitmap, int reqsW,int reqsH) {
	    Bitmap bitms=null;  
        try {   
            ByteArrayOutputStream baos = new ByteArrayOutputStream();   
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);   
            byte[] bts = baos.toByteArray();   
            bitms=  compressBitmap(bts,reqsW,reqsH);  
            baos.close();
        } catch (IOException e) {   
            e.printStackTrace();   
            bitms = bitmap;
        }  
        return bitms; 
	}
	public static final Bitmap compressBitmap(byte[] bts, int reqsW,int reqsH) {
        // Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and
        // outHeight, then the sample size is computed and the second pass decodes the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
        options.inSampleSize = caculateInSampleSize(options, reqsW, reqsH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
	}
	public static final int caculateInSampleSize(BitmapFactory.Options options,int rqsW, int rqsH) {
        // Returns 1 when either target is 0 or when the image already fits both targets. Otherwise
        // it rounds each dimension ratio and takes the smaller. Example: 1440×2560 against
        // 720×1280 gives ratios 2 and 2, so 2; 1000×1500 gives round(1.39)=1 and round(1.17)=1, so
        // 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1; 
        if (rqsW == 0 || rqsH == 0) {
                return 1;
        }
        if (height > rqsH || width > rqsW) {
            final int heightRatio = Math.round((float) height / (float) rqsH);
            final int widthRatio = Math.round((float) width / (float) rqsW);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
	}
	 public static Bitmap getLoacalBitmap(String url) {
			// Decodes the file at this path into a Bitmap; a missing file gives null.
			Bitmap bitmap=null;
         try {
                 FileInputStream fis = new FileInputStream(url);
              bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        

         } catch (FileNotFoundException e) {
                 e.printStackTrace();
                 return null;
         }
         return bitmap;
 }
}
