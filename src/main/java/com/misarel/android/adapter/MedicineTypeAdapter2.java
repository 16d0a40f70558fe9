/*
 * Backs an adapter view with a fixed array of MedicinalHandleType values, showing each value's
 * Chinese name from getChName. Inflated rows are reused through a holder stored as the view's tag.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.MedicinalHandleType;

public class MedicineTypeAdapter2 extends BaseAdapter{

	private MedicinalHandleType[] types=null;
	LayoutInflater inflater =null; 

	public MedicineTypeAdapter2(Context context,MedicinalHandleType[] types) {
		super();

		inflater=LayoutInflater.from(context);
		this.types = types;
	}

	@Override
	public int getCount() {
		// The count is the array length, so the array must not be null.
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MedicineViewHolder holder = null;
		// A recycled view without a tag is treated like no view at all, so only rows inflated here
		// are reused. Inflating with a null parent means the item root's layout params are not
		// applied.
		if(convertView==null || convertView.getTag()==null){

			convertView  = inflater.inflate(R.layout.item_gridview_medicen_type, null);
			holder=new MedicineViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_medicine);
			convertView.setTag(holder);
		}else{
			holder=(MedicineViewHolder) convertView.getTag();
		}
		holder.nameView.setText(types[position].getChName());
		return convertView;
	}
	
	public class MedicineViewHolder{
		TextView nameView;
	}
}
