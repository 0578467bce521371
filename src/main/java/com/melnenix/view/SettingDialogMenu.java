package com.melnenix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.common.Util;
import com.melnenix.util.Constants;

/**
 * 设置对话框菜单
 */
public class SettingDialogMenu extends Dialog {

	public static int DIALOG_WIDTH = Constants.PHONE_WIDTH - Util.dip2px(60);
    public static int DIALOG_HEIGHT = 0;
    private ListView lvSetDialogMenu = null;
    private TextView tvSetDialogTitle = null;

	public SettingDialogMenu(Context context) {
		super(context, R.style.PopupTheme);

	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.set_dialog_menu_container, null);
		lvSetDialogMenu = (ListView) view.findViewById(R.id.ls_set_dialog_menu);
		tvSetDialogTitle = (TextView) view.findViewById(R.id.set_dialog_title);
		setContentView(view);
	}

	@Override
    protected void onStart(){
        setWindowParams();
        super.onStart();
        
    }
	
	public void setTvSetDialogTitle(String title){
		
		if(tvSetDialogTitle != null){
			tvSetDialogTitle.setText(title);
		}
	}
	
	/**
	 * @param adapter
	 *            the adapter of the menu list
	 */
	public void setListAdapter(BaseAdapter adapter) {
		if(lvSetDialogMenu == null){
			initView();
		}
		lvSetDialogMenu.setAdapter(adapter);
	}

	private void setWindowParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        params.width = DIALOG_WIDTH;
        getWindow().setAttributes(params);
    }
	
	public void setLocation(int x, int y){
		
		Window w = getWindow();
		WindowManager.LayoutParams wl = w.getAttributes();
		  w.setGravity(Gravity.CENTER_VERTICAL);
		  wl.x = x;
		  wl.y = y;
		  onWindowAttributesChanged(wl);
		  setCanceledOnTouchOutside(true);
		  
	}
	
}
