/*
 * Binds a list of RecomEntity records to home-screen rows built from item_home_listinfo, using a
 * view-holder so each row's child views are looked up only once. The type string given to the
 * constructor is compared with "创业者" to decide which columns a row shows, and each record's own
 * type decides between a two-line summary and an introduction. Avatars load asynchronously through
 * the shared ImageLoader with the options from Tool.getOptions.
 */
package com.calbetec.demo_one.adapter;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.entity.RecomEntity;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.ShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeListAdapter extends BaseAdapter{

	private List<RecomEntity> data;
	private Context context;
	/**
	 * Matched exactly against "创业者". Any other value, including a differently spelled one, takes
	 * the money/trade branch of getView.
	 */
	private String type;
	private DisplayImageOptions options;
	public ImageLoader loader;

	public HomeListAdapter(Context context,String type, List<RecomEntity> data) {
		super();
		this.context = context;
		this.type = type;
		// The caller's list is kept by reference, so later edits to it appear here after the list
		// is told to refresh.
		this.data = data;
		loader = ImageLoader.getInstance();
		options = Tool.getOptions();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable when the list is reordered.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		// A new row is inflated and its views are cached in a Holder stored as the tag. Recycled
		// rows take the else branch and reuse that Holder.
		if(convertView == null){
			
			holder = new Holder();
			
			//创建首页使用的字体
			Typeface mTypeface_bold = Typeface.createFromAsset(LayoutInflater.from(context).getContext().getAssets(), "FZLTHJW.TTF");
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_listinfo, null);
			holder.top = convertView.findViewById(R.id.item_home_list_top);
			holder.head = (ShapeImageView) convertView.findViewById(R.id.item_home_list_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_home_list_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_home_list_time);
			holder.address = (TextView) convertView.findViewById(R.id.item_home_list_address);
			holder.status = (TextView) convertView.findViewById(R.id.item_home_list_status);
			holder.direction = (TextView) convertView.findViewById(R.id.item_home_list_direction);
			holder.money = (TextView) convertView.findViewById(R.id.item_home_list_money);
			holder.trade = (TextView) convertView.findViewById(R.id.item_home_list_trade);
			holder.content1 = (TextView) convertView.findViewById(R.id.item_home_list_content1);
			holder.content2 = (TextView) convertView.findViewById(R.id.item_home_list_content2);
			
			//设置内容的字体
			holder.content1.setTypeface(mTypeface_bold);
			holder.content2.setTypeface(mTypeface_bold);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both branches are needed because a recycled view may come from position 0. Without the
		// GONE case, the header would reappear further down the list.
		if(position == 0){
			holder.top.setVisibility(View.VISIBLE);
		}else{
			holder.top.setVisibility(View.GONE);
		}
		
		RecomEntity recomEntity = data.get(position);
		
		
		//设置头像
		loader.displayImage(Constants.URL_IMG+recomEntity.getUhead(), holder.head, options);
		
		holder.name.setText(recomEntity.getUname());
		holder.time.setText(Tool.getTime(recomEntity.getTime()));
		holder.address.setText(recomEntity.getPresentland());
		
		//初始化状态
		if(recomEntity.getType().equals("first")){
			
			// Every visibility is set explicitly in both branches, because a recycled row may
			// still carry the state left by the other branch.
			holder.status.setVisibility(View.GONE);
			holder.direction.setVisibility(View.GONE);
			holder.money.setVisibility(View.GONE);
			holder.trade.setVisibility(View.GONE);
			// content1 is cleared on every bind so that no earlier text survives recycling.
			holder.content1.setText(""); 	 
			if(type.equals("创业者")){
				holder.content2.setText("方向："+recomEntity.getScale()+"\n状态："+recomEntity.getStartStatus());
			}else{
				holder.content2.setText("行业："+recomEntity.getScale()+"\n金额："+recomEntity.getMoney());
			}
			
		}else{
			
			if(type.equals("创业者")){
				holder.status.setText(recomEntity.getStartStatus());
				holder.direction.setText(recomEntity.getScale());
				
				holder.status.setVisibility(View.VISIBLE);
				holder.direction.setVisibility(View.VISIBLE);
				holder.money.setVisibility(View.GONE);
				holder.trade.setVisibility(View.GONE);
			}else{
				
				holder.status.setVisibility(View.GONE);
				holder.direction.setVisibility(View.GONE);
				holder.money.setVisibility(View.VISIBLE);
				holder.trade.setVisibility(View.VISIBLE);
				holder.money.setText(recomEntity.getMoney());
				holder.trade.setText(recomEntity.getScale());
			}
			
			holder.content1.setText(""); 	 
			holder.content2.setText(recomEntity.getUintroduction());
		}
		
		
		return convertView;
	}


	/**
	 * Caches the row's child views. It is created once per inflated row and read back from the
	 * row's tag.
	 */
	private class Holder{
		private View top;
		private ShapeImageView head;
		private TextView name;
		private TextView time;
		private TextView address;
		private TextView status;
		private TextView direction;
		private TextView money;
		private TextView trade;
		private TextView content1;
		private TextView content2;
		
	}
}
