/*
 * Lists MyProjectVo projects in item_project_list rows, each showing a time, name, tag-stripped
 * content, image and delete icon. A row also gets a message marker when its project id appears in
 * projectMessage. The caller's click listener is attached to every row's delete icon, with the row
 * position in the icon's tag, so the listener can find the project to remove. Both lists are kept
 * as the caller's references; after changing them the caller calls notifyDataSetChanged.
 */
package com.calbetec.demo_one.adapter;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.entity.MyProjectVo;
import com.calbetec.demo_one.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class projectListAdapter extends BaseAdapter {

	private List<MyProjectVo> data;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private View.OnClickListener listener;
     /**
      * Project ids, as strings, that have unread messages; getView compares each one with
      * getPid().toString().
      */
     private List<String>projectMessage;
    
     public projectListAdapter(Context context,List<MyProjectVo> data,View.OnClickListener listener,List<String> projectMessage) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		loader = ImageLoader.getInstance();
		options = Tool.getOptions();
		this.listener = listener;
		// size() is called before the list is stored, so a null list throws here.
		Log.d("hy","proListAdapter--> 传入adapter的未读消息数:"+projectMessage.size());
		this.projectMessage = projectMessage;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * The return type is narrowed to MyProjectVo, so callers need no cast.
	 */
	@Override
	public MyProjectVo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_project_list, null);
			holder.top=convertView.findViewById(R.id.top);
			holder.headimg=(ImageView) convertView.findViewById(R.id.item_follow_headimg);
			holder.time=(TextView) convertView.findViewById(R.id.item_project_time);
			holder.name=(TextView) convertView.findViewById(R.id.item_project_name);
			holder.content=(TextView) convertView.findViewById(R.id.item_project_content);
			holder.delete=(ImageView) convertView.findViewById(R.id.item_project_delete);
			holder.haveMessage=convertView.findViewById(R.id.item_project_message);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The else branch matters because a recycled view from position 0 would otherwise keep the
		// top view visible.
		if(position==0){
			holder.top.setVisibility(View.VISIBLE);
		}else{
			holder.top.setVisibility(View.GONE);
		}
		MyProjectVo myProjectVo=data.get(position);
		holder.time.setText(Tool.getTime(myProjectVo.getPaddtime()));
		// Removes each shortest '<'…'>' run and every newline, so "<b>New</b>\nplan" becomes
		// "Newplan".
		holder.content.setText(myProjectVo.getPcontent().replaceAll("\\<.*?>|\\n",""));
		holder.name.setText(myProjectVo.getPname());
		loader.displayImage(Constants.URL_IMG+myProjectVo.getPimage(), holder.headimg,options);
		// The tag and listener are set on every bind, since a recycled delete icon would otherwise
		// report its earlier row's position.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(listener);
		Log.d("hy","proListAdapter--> 未读消息数："+projectMessage.size());
		// The marker is hidden first so that an empty projectMessage list, where the loop never
		// runs, leaves it hidden.
		holder.haveMessage.setVisibility(View.GONE);
		// Linear scan: the first matching id shows the marker and stops the loop. For a pid of 12
		// and the list ["7","12"], the second entry matches.
		for(int i=0;i<projectMessage.size();i++){
			Log.d("hy", "proListAdapter--> 项目id:"+myProjectVo.getPid().toString()+"未读消息id："+projectMessage.get(i));
			if(myProjectVo.getPid().toString().equals(projectMessage.get(i))){
				holder.haveMessage.setVisibility(View.VISIBLE);
				break;
			}else{
				holder.haveMessage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	class ViewHolder{
		ImageView headimg;	
		TextView time;
		TextView name;
		TextView content;
		ImageView delete;
		View top;
		View haveMessage;
	}
}
