/*
 * Shows a list of NewsCustom messages using two row layouts chosen by the message's look flag:
 * item_message when look is 0, and item_messaged when it is 1. Each layout keeps its own Holder.
 * Tapping an avatar opens ShowInfoActivity with the message's uid. The row position is written
 * into the avatar's tag on every bind, so the listener, which is created once per row, always
 * reads the position that row currently shows.
 */
package com.calbetec.demo_one.adapter;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.entity.NewsCustom;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.ShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter{

	private Context context;
	private List<NewsCustom> custom;
	private DisplayImageOptions options;
	public ImageLoader loader;
	
	public MessageAdapter(Context context, List<NewsCustom> custom) {
		this.context = context;
		this.custom = custom;
		loader = ImageLoader.getInstance();
		options = Tool.getOptions();
	}

	@Override
	public int getCount() {
		return custom.size();
	}

	@Override
	public Object getItem(int position) {
		return custom.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A look of 0 maps to view type 0 and every other value maps to 1. Together with a type
		// count of 2, this makes the list recycle a row only into a position of the same type, so
		// the tag cast below gets a Holder from the matching layout.
		int look = custom.get(position).getNews().getLook();
		
		return look==0?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Two holder variables exist, one per layout. Only the one matching the current look value
		// is filled on any call.
		Holder holder = null;
		Holder holder1 = null;
		if(convertView == null){
			
			switch (custom.get(position).getNews().getLook()) {
			case 0://未读 
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
				holder.head = (ShapeImageView) convertView.findViewById(R.id.head);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				
				// The listener is attached once, when the row is created. It reads the index from
				// the view's tag at click time instead of capturing position, because the row is
				// later reused for other positions.
				holder.head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 头像的标记是当前绑定的位置
						int index = (Integer) v.getTag();
						Intent intent = new Intent(context,ShowInfoActivity.class);
						// The uid extra comes from getIuid of the message at the tapped index.
						intent.putExtra("uid", custom.get(index).getNews().getIuid());
						context.startActivity(intent);
					}
				});
				
				convertView.setTag(holder);
				break;
			case 1://已读
				holder1 = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_messaged, null);
				holder1.head = (ShapeImageView) convertView.findViewById(R.id.head);
				holder1.title = (TextView) convertView.findViewById(R.id.name);
				holder1.content = (TextView) convertView.findViewById(R.id.content);
				
				holder1.head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 头像的标记是当前绑定的位置
						int index = (Integer) v.getTag();
						Intent intent = new Intent(context,ShowInfoActivity.class);
						intent.putExtra("uid", custom.get(index).getNews().getIuid());
						context.startActivity(intent);
					}
				});
				
				convertView.setTag(holder1);
				break;
			}
		}else {
			
			switch (custom.get(position).getNews().getLook()) {
			case 0://未读 
				holder = (Holder) convertView.getTag();
				break;
			case 1://已读
				holder1 = (Holder) convertView.getTag();
				break;
			}
		}
		
		// Binding is the same for both layouts except for which holder is used. The tag is
		// refreshed first so that later avatar clicks resolve to this position.
		switch (custom.get(position).getNews().getLook()) {
		case 0://未读 
			holder.head.setTag(position);
			loader.displayImage(Constants.URL_IMG+custom.get(position).getNews().getUhead(), holder.head, options);
			holder.title.setText(custom.get(position).getNews().getTitle());
			holder.content.setText(custom.get(position).getNews().getContent());
			break;
		case 1://已读
			holder1.head.setTag(position);
			loader.displayImage(Constants.URL_IMG+custom.get(position).getNews().getUhead(), holder1.head, options);
			holder1.title.setText(custom.get(position).getNews().getTitle());
			holder1.content.setText(custom.get(position).getNews().getContent());
			break;
		}
		
		return convertView;
	}

	
	class Holder{
		private ShapeImageView head;
		private TextView title;
		private TextView content;
	}
}
