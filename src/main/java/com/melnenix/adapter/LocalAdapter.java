/*
 * Backs a dialog menu of text rows, each with a checkbox whose checked state comes from the
 * itemStatus array. Tapping a row or its checkbox only reports that row to the dialog menu
 * listener, by index and by text. Selection changes come from toggle or toggleSel, and
 * getSelectedItemIndexes reads the checked positions back.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.util.IDialogMenuItemListener;

public class LocalAdapter extends SetBaseAdatper
{

	private Context context = null;

	/**
	 * Menu type sent back with every click, so one listener can tell menus apart.
	 */
	private int type = 0;

	private String[] effectDescArray = null;

	private ViewHolder vHolder = null;

	/**
	 * One flag per menu entry, sized from the string array in the constructor; true means checked.
	 */
	boolean[] itemStatus = null;

	public LocalAdapter(Context context, int type, String[] strArray, IDialogMenuItemListener dialogMenuItemListener, int position)
	{

		this.context = context;

		this.type = type;

		effectDescArray = strArray;

		setDialogMenuItemListener(dialogMenuItemListener);

		// Must come before toggleSel, which writes into this array.
		itemStatus = new boolean[effectDescArray.length];

		// Preselects the given row. A negative position leaves every row unchecked, and a position
		// at or past the array length throws.
		toggleSel(position);

	}

	@Override
	public int getCount()
	{
		return effectDescArray.length;
	}

	@Override
	public Object getItem(int position)
	{
		return effectDescArray[position];
	}

	@Override
	public long getItemId(int position)
	{
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.set_dialog_menu_item, null);
			vHolder = new ViewHolder();
			vHolder.lyDialog = (LinearLayout) convertView.findViewById(R.id.ly_set_dialog_menu_parent);
			vHolder.tvDialogCenter = (TextView) convertView.findViewById(R.id.tv_set_dialog_menu_rigth_text);
			vHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_set_dialog_choose);
			convertView.setTag(vHolder);
		}
		else
		{
			vHolder = (ViewHolder) convertView.getTag();
		}
		// 画选择框
		vHolder.cbSelect.setVisibility(View.VISIBLE);
		// The listener is replaced on each bind, so a recycled row reports its current position.
		vHolder.cbSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				itemClickListener(position);
			}
		});
		// The checkbox is set from itemStatus on every bind, so the state a tap gives it lasts
		// only until the row is bound again, unless itemStatus has been changed.
		if (itemStatus != null)
		{
			if (itemStatus[position] == true)
			{
				vHolder.cbSelect.setChecked(true);
			}
			else
			{
				vHolder.cbSelect.setChecked(false);
			}
		}
		vHolder.tvDialogCenter.setText(effectDescArray[position]);
		vHolder.lyDialog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				itemClickListener(position);
			}
		});
		return convertView;
	}

	/**
	 * 把某一行的点击回调给菜单监听器
	 * 
	 * @param position
	 */
	public void itemClickListener(int position)
	{
		// Both callbacks fire on each click, first with the index and then with the row text, and
		// both carry the menu type.
		dialogMenuItemListener.onItemClickListener(type, position);
		dialogMenuItemListener.onItemClickListener(type, effectDescArray[position]);
	}

	/**
	 * 设置某一行的选择状态
	 * 
	 * @param position
	 *            int
	 */
	public void toggle(int position)
	{
		// Flips one flag and asks the list to redraw. A negative position is ignored, and one at
		// or past the array length throws.
		if (position >= 0)
		{
			if (itemStatus[position] == true)
			{
				itemStatus[position] = false;
			}
			else
			{
				itemStatus[position] = true;
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 设置某一行的选择状态
	 * 
	 * @param position
	 *            int
	 */
	public void toggleSel(int position)
	{
		// Same flip as toggle but without a redraw, which suits the constructor before any row
		// view exists.
		if (position >= 0)
		{
			if (itemStatus[position] == true)
			{
				itemStatus[position] = false;
			}
			else
			{
				itemStatus[position] = true;
			}
		}
	}

	/**
	 * 返回选中复选框的位置
	 * 
	 * @return
	 */
	public int[] getSelectedItemIndexes()
	{
		if (itemStatus == null || itemStatus.length == 0)
		{
			return new int[0];
		}
		// Two passes: the first counts checked flags to size the result, and the second fills it
		// in ascending order. For example, flags false, true, true give [1, 2].
		int size = itemStatus.length;
		int counter = 0;
		for (int i = 0; i < size; i++)
		{
			if (itemStatus[i] == true)
				counter++;
		}
		int[] selectedIndexes = new int[counter];
		int index = 0;
		for (int i = 0; i < size; i++)
		{
			if (itemStatus[i] == true)
			{
				selectedIndexes[index] = i;
				index++;
			}
		}
		return selectedIndexes;
	}

	private class ViewHolder
	{
		private LinearLayout lyDialog; // view 整个view

		private TextView tvDialogCenter; // view 文字部分

		private CheckBox cbSelect; // view 是否被选中
	}
}
