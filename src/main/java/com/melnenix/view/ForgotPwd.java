package com.melnenix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.syvevio.wisdom.R;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Setting;
import com.melnenix.service.CoreService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class ForgotPwd extends Activity {

	private Context mContext;

	private Button btn_find_pwd;
	
	private EditText edit_new_pwd;
	private EditText edit_confirm_pwd;
	private EditText et_mail_phone;
	

	private EditText mEtCity;
	
	private String mCityZome;

	private Button btn_confirm_modfiy_pwd;

	private EditText edit_sms_code;
    private Button btn_get_sms_code;
    private TimeCount timeCount;
	private Button btn_get_smscode_confirm;
	private LinearLayout modify_pwd_lineLayout;
	private LinearLayout forgot_back_smscode_layout;
	private LinearLayout mail_phone_lineLayout;
	
	
	private String input_str;
	private String smsCode;
	private String new_pwd_str;
	private String confirm_pwd_str;
	
	SharedPreferences sp;
	
	private int state = 0;
	
	private TextView tv_sms_code_prompt;
	
	View iv_back;
	
	private static final int MSG_GET_BACK_PASSWORD_SUCCESS = 1;
	private static final int MSG_GET_BACK_PASSWORD_FAIL = 2;
	private static final int MSG_SEND_SMS_SUCCESS = 3;
	private static final int MSG_SEND_SMS_FAIL = 4;
	private static final int MSG_VERIFY_PWD_SMS_SUCCESS = 5;
	private static final int MSG_VERIFY_PWD_SMS_FAIL = 6;
	private static final int MSG_RESET_PWD_SMS_SUCCESS = 7;
	private static final int MSG_RESET_PWD_SMS_FAIL = 8;
	private static final int POST_ERROR = 9;
	protected static final int MSG_VERIFY_PWD_SMS_ERROR = 16;

    Timer timer = new Timer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.forgot_pwd);
		
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		mContext = this;
		timeCount = new TimeCount(120000, 1000);
		initView();
		widgetAction();
		initSDK();
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
	}
	
	private void initView() {
		mail_phone_lineLayout = (LinearLayout)findViewById(R.id.mail_phone_lineLayout);
		forgot_back_smscode_layout = (LinearLayout)findViewById(R.id.forgot_back_smscode_layout);
		modify_pwd_lineLayout = (LinearLayout)findViewById(R.id.modify_pwd_lineLayout);
		
		iv_back = findViewById(R.id.title_menu_back);
		
		
		et_mail_phone = (EditText) findViewById(R.id.et_forgot_back_phone_mail);
        mEtCity = (EditText) findViewById(R.id.et_forgot_back_phone_zone_city);
        mCityZome = mEtCity.getText().toString().trim();
		
        btn_get_sms_code = (Button) findViewById(R.id.forgot_back_btn_get_sms_code);
		
		edit_sms_code = (EditText) findViewById(R.id.forgot_back_edit_sms_code);
		
		edit_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
	    edit_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
	    
	    btn_confirm_modfiy_pwd = (Button) findViewById(R.id.btn_confirm_modify_password);
	    
	    editTextChangedListener(edit_new_pwd, 16);
	    editTextChangedListener(edit_confirm_pwd, 16);
	    
	    et_mail_phone.addTextChangedListener(new TextWatcher() {              
            CharSequence temp;                

            @Override    
            public void onTextChanged(CharSequence s, int start, int before,      
                    int count) {     
                temp = s;
            }    

            @Override    
            public void beforeTextChanged(CharSequence s, int start, int count,    
                    int after) {    
            }                
            @Override    
            public void afterTextChanged(Editable s) {          
            }    
        });
	    
	    edit_sms_code.addTextChangedListener(new TextWatcher() {              
            CharSequence temp;                

            @Override    
            public void onTextChanged(CharSequence s, int start, int before,      
                    int count) {     
                temp = s;
            }    

            @Override    
            public void beforeTextChanged(CharSequence s, int start, int count,    
                    int after) {    
            }                
            @Override    
            public void afterTextChanged(Editable s) {          
            }    
        });
	}
	
	private void widgetAction() {
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgotPwd.this.finish();
			}
		});
		
        
        btn_get_sms_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    input_str = et_mail_phone.getText().toString();
			    mCityZome = mEtCity.getText().toString().trim();
			    
			    if(input_str.equals(null) || "".equals(input_str)){					
					return;	
				}
			    if(mCityZome.isEmpty()){
			    	Toast.makeText(mContext, "请输入区号", 300).show();
			    	return;
				}
			    
			    getSmsCode();
			}
		});
		
		 btn_confirm_modfiy_pwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					    new_pwd_str = edit_new_pwd.getText().toString();
					    confirm_pwd_str = edit_confirm_pwd.getText().toString();
					    smsCode = edit_sms_code.getText().toString();
					    input_str = et_mail_phone.getText().toString();
					    mCityZome = mEtCity.getText().toString().trim();
					    
					    if(input_str.isEmpty()){
					    	Toast.makeText(mContext, "请输入手机号", 300).show();
						}else if(smsCode.isEmpty()){
							Toast.makeText(mContext, "请输入短信验证码", 300).show();
						}else if(input_str.isEmpty()){
							Toast.makeText(mContext, "请输入手机号", 300).show();
						}else if (mCityZome.isEmpty()) {
							Toast.makeText(mContext, "请输入区号", 300).show();
						}
					    else{
							// The answer comes later: its handler taps confirm again to act on it.
							if(state == 0){ verifyMobileMatchSmsCode(input_str, smsCode,mCityZome); return; }
					    
						    if(state == 2){
						    		Toast.makeText(mContext, "验证短信验证码错误或已过期！！！", Toast.LENGTH_SHORT).show();
						    		state = 0;
						    }else if(state == 1){
						    		if(new_pwd_str.isEmpty() || confirm_pwd_str.isEmpty()){
		    								Toast.makeText(ForgotPwd.this.mContext, getString(R.string.password_must_have), Toast.LENGTH_SHORT).show();
		    								return;
		    						}
		    						if(new_pwd_str.length() < 4 || confirm_pwd_str.length() < 4){
		    							Toast.makeText(mContext, getString(R.string.set_account_password_not_meet), Toast.LENGTH_SHORT).show();
		    							return;
		    						}
		    						if(!confirm_pwd_str.equals(new_pwd_str)){
										Toast.makeText(mContext, getString(R.string.two_password_donot_match), Toast.LENGTH_SHORT).show();
										return;
		    						}	
		    						
		    					 resetPassword(new_pwd_str, confirm_pwd_str);
		    				}
						}
				}
			});
		 
		 
	}
	
	private void resetPassword(String new_pwd, String confirm_pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("newpwd", new_pwd);
		params.put("confirmPwd", confirm_pwd);
		
		VolleyHelper.getInstance().post(
				new APIRequest("user/changePwdSMS.do", params,
						new APIRequestListener<Void>(null) {

							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								mForgetPwdHandler.sendEmptyMessage(MSG_RESET_PWD_SMS_SUCCESS);
								Log.e("/** 重置密码**/", "    ok");
							}		

							@Override
							public void onAPIErrorResponse(
									VolleyError error, Object obj) {
								Log.e("/** 重置密码**/", ""+error.getNetWorkCode()+"    error");
								mForgetPwdHandler.sendEmptyMessage(POST_ERROR);	
							}							
						}, null));
	}
	 
	private void verifyMobileMatchSmsCode(String email_phone, String sms_code,String cityZone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilePhone", email_phone);
		params.put("smsCodePwd", sms_code);
		params.put("mobileZone", cityZone);
		params.put("mobileType", "android");
		Log.e("abc", "mobilePhone:"+email_phone);
		VolleyHelper.getInstance().post(
				new APIRequest("verifyPasswordSMS.do", params,
						new APIRequestListener<Void>(null) {

							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								mForgetPwdHandler.sendEmptyMessage(MSG_VERIFY_PWD_SMS_SUCCESS);
								Log.e("验证短信验证码和手机号是否匹配", "    ok");
							}		

							@Override
							public void onAPIErrorResponse(
									VolleyError error, Object obj) {
								Log.e("验证短信验证码和手机号是否匹配", ""+error.getNetWorkCode()+"    error");
								mForgetPwdHandler.sendEmptyMessage(MSG_VERIFY_PWD_SMS_ERROR);	
							}							
						}, null));
	}
	
   private void getSmsCode() {
	        	sendSmsCodeRequest(input_str);
     }
   
   private void sendSmsCodeRequest(String phoneNumber) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilePhone", phoneNumber);
		Log.e("abc", "sendSmsCodeRequest---mobilePhone:"+phoneNumber);
		if(phoneNumber!=null && !"".equals(phoneNumber) && phoneNumber.startsWith("+86")){
			phoneNumber=phoneNumber.substring(3, phoneNumber.length());
		}
		SMSSDK.getVerificationCode(mCityZome, phoneNumber.replaceAll(".*([';]+|(--)+).*", ""));
		VolleyHelper.getInstance().post(
				new APIRequest("sendPasswordSMS.do", params,
						new APIRequestListener<Void>(null) {

							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								mForgetPwdHandler.sendEmptyMessage(MSG_SEND_SMS_SUCCESS);
							}		

							@Override
							public void onAPIErrorResponse(
									VolleyError error, Object obj) {
								Log.e("aaaaaa--------error", error.getMessage()+"--"+error.getNetWorkCode());
								mForgetPwdHandler.sendEmptyMessage(POST_ERROR);	
							}							
						}, null));
	}
   
   private void initSDK() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		final Handler handler = new Handler();

		SMSSDK.registerEventHandler(new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}
	
   private void getBackPassword(final String email) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);

		VolleyHelper.getInstance().post(
				new APIRequest("user/forgetPwd.do", params,
						new APIRequestListener<Void>(null) {

							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								mForgetPwdHandler.sendEmptyMessage(MSG_GET_BACK_PASSWORD_SUCCESS);
								
							}		

							@Override
							public void onAPIErrorResponse(
									VolleyError error, Object obj) {
								mForgetPwdHandler.sendEmptyMessage(POST_ERROR);	
							}							
						}, null));
	}
		
	private void getBackPwdSuccess() {
		
		 
	}
	
	//限制输入长度
	private void editTextChangedListener(final EditText et, final int len){
		et.addTextChangedListener(new TextWatcher() {
	        private int editStart;
	        private int editEnd;
	              
	        CharSequence temp;        
	        
	        @Override    
	        public void onTextChanged(CharSequence s, int start, int before,      
	                int count) {     
	            temp = s;
	        }    

	        @Override    
	        public void beforeTextChanged(CharSequence s, int start, int count,    
	                int after) {    

	        }                
	        @Override    
	        public void afterTextChanged(Editable s) {  
	            editStart = et.getSelectionStart();
	            editEnd = et.getSelectionEnd();
	               
	            if(temp.length() > len){
	                Toast.makeText(ForgotPwd.this.mContext, getString(R.string.set_account_limit_is_exceeded), Toast.LENGTH_SHORT).show();
	                s.delete(editStart-1, editEnd);
	                int tempSelection = editStart;
	                et.setText(s);
	                et.setSelection(tempSelection);    
	            }          
	        }    
	    });
	}
	
	 @SuppressLint("HandlerLeak")
	private Handler mForgetPwdHandler = new Handler(){
			
			public void dispatchMessage(Message msg) {
				switch(msg.what){
				case MSG_GET_BACK_PASSWORD_SUCCESS:	    
					Toast.makeText(ForgotPwd.this.mContext, getString(R.string.activity_sended), Toast.LENGTH_LONG).show();
					break;
				case MSG_GET_BACK_PASSWORD_FAIL:
					Toast.makeText(ForgotPwd.this.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case MSG_SEND_SMS_SUCCESS:
					btn_get_sms_code.setBackgroundColor(getResources().getColor(R.color.theme_btn_sms_code));
					timeCount.start();	
				break;
				case MSG_SEND_SMS_FAIL:
					String msg2 = (String) msg.obj;
					Toast.makeText(ForgotPwd.this.mContext, getString(R.string.send_fail)+":"+msg2, Toast.LENGTH_SHORT).show();
					break;
				case MSG_VERIFY_PWD_SMS_SUCCESS:
					state = 1;
					btn_confirm_modfiy_pwd.performClick();
				break;
				case MSG_VERIFY_PWD_SMS_ERROR:
					state = 2;
					btn_confirm_modfiy_pwd.performClick();
					break;
				
				case MSG_VERIFY_PWD_SMS_FAIL:
					Toast.makeText(ForgotPwd.this.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
				
				case MSG_RESET_PWD_SMS_SUCCESS:
					Toast.makeText(ForgotPwd.this.mContext, "重置密码成功", Toast.LENGTH_SHORT).show();
					Setting.saveLoginData(input_str, new_pwd_str, 0);
					UILApplication.loginAgain();
				break;
				
				case MSG_RESET_PWD_SMS_FAIL:
					
					Toast.makeText(ForgotPwd.this.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
				
				case POST_ERROR:
					Toast.makeText(ForgotPwd.this.mContext, "连接服务器器异常！！！", Toast.LENGTH_SHORT).show();
					break;
				}
				
				super.dispatchMessage(msg);
			}						
		};
		
	class TimeCount extends CountDownTimer {
	        public TimeCount(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);    //参数依次为总时长,和计时的时间间隔
	        }
	         
	        @Override
	        public void onFinish() {    //计时完毕时触发
	        	btn_get_sms_code.setText(getString(R.string.again_get));
	        	btn_get_sms_code.setClickable(true);
				btn_get_sms_code.setBackgroundResource(R.drawable.select_btn_get_sms_code);
	        }
	        @Override
	        public void onTick(long millisUntilFinished){   //计时过程显示
	        	btn_get_sms_code.setClickable(false);
	        	btn_get_sms_code.setText(millisUntilFinished /1000+getString(R.string.sec));
	        }
	    }

}
