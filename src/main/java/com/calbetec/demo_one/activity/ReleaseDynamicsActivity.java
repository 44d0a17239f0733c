/*
 * Lets the user compose a post of text plus picture paths and hands it back to the calling screen.
 * A counter shows 140 minus the text length. A grid of the chosen pictures has an extra trailing
 * cell that opens the picker. Publishing requires non-empty text, builds a Dynamic from the text
 * and the uid and uname in MyApplication, and returns it as JSON together with the path list
 * through setResult, leaving any upload to the caller. filePath is the same list the adapter
 * shows, so every change to it is followed by notifyDataSetChanged.
 */
package com.calbetec.demo_one.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.ShowPictureAdapter;
import com.calbetec.demo_one.entity.Dynamic;
import com.calbetec.demo_one.tool.BitmapTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;

import java.io.File;
import java.util.ArrayList;

/**
 * 编辑动态界面
 */
public class ReleaseDynamicsActivity extends BaseActivity2 implements View.OnClickListener,ShowPictureAdapter.OnDeleteClickLisner,AdapterView.OnItemClickListener{

	/** 展示图片GridView */
	private GridView gridView;
	/** 展示图片adapter */
	private ShowPictureAdapter adapter;
	/** 发布 */
	private TextView releaseTv;
	/** 显示剩余字数 */
	private TextView num;
	/** 动态内容 */
	private EditText releaseContnetEdit;
	/** dialog */
	private AlertDialog dialog,backDialog;
	/** 存放图片路径集合 */
	private ArrayList<String> filePath;
	/** 要压缩的图片的最大大小 */
	private final long MAX_FILE_SIZE = 512*1024;
	
	/**
	 * Compressed copies are saved here under the original file name.
	 */
	private final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath()+"/liec/Cache/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_dynamics);
		init();
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText("发动态");
	}

	/**
	 * 初始化控件
	 */
	private void init(){
		gridView = (GridView) findViewById(R.id.release_show_picture_gridView);
		releaseTv = (TextView) findViewById(R.id.accomp_save);			
		releaseTv.setText("发表");
		num = (TextView) findViewById(R.id.act_rel_dyn_num);
		releaseContnetEdit = (EditText) findViewById(R.id.release_contnet);
		releaseContnetEdit.addTextChangedListener(watcher);
		
		
		
		releaseTv.setOnClickListener(this);
		findViewById(R.id.diy_tag_back).setOnClickListener(this);
		
		// This list object is shared with the adapter and is changed in place, never replaced.
		filePath = new ArrayList<>();
		
		adapter = new ShowPictureAdapter(this, filePath, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	/**
	 * Shows a dialog the user cannot cancel, which message 1 later dismisses; that message must
	 * not arrive before this has run.
	 */
	private void initdialog(){
		
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		View v2 = LayoutInflater.from(this).inflate(R.layout.dialog_registe_sucess, null);
		dialog.setContentView(v2);
		dialog.setCancelable(false);
		
	}

	/**
	 * 设置点击事件监听器
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.diy_tag_back:
			onBackPressed();
			break;
		case R.id.accomp_save://发表

			String contentStr = releaseContnetEdit.getText().toString();
			if(TextUtils.isEmpty(contentStr)){
				ToastTool.makeToast(this, "动态内容不能为空");
				return;
			}
			
			Dynamic dynamic = new Dynamic();
			
			// Needs a numeric "uid" in MyApplication's user info; parseInt sits outside the try
			// block below.
			dynamic.setDuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
			dynamic.setDynamicContent(contentStr);
			dynamic.setDuname(MyApplication.getUserInfo().get("uname"));
			try{
			// The JSON and the path list go back under "json" and "filePath"; the paths are passed
			// as they are.
			String str =JsonUtils.toJsonString(dynamic);
				
			Intent intent=new Intent();
		    intent.putExtra("json",str);
		    intent.putExtra("filePath", filePath);//传送图片集合
		    setResult(RESULT_OK,intent);
		     // setResult runs before finish, so the caller receives RESULT_OK with this data.
		     finish();
			}catch(Exception e){
				Log.i("ress", "动态发布失败，请重试");
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Any text, even only spaces, or at least one picture triggers the confirmation.
		if (!TextUtils.isEmpty(releaseContnetEdit.getText())||filePath.size()!=0) {
			//有没保存的，显示 是否放弃修改信息的 对话框
			showDialog();
			
		}else {//没有信息的 直接返回
			finish();
		}
	}
	
	/**
	 * 选择图片返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode. On RESULT_OK the picker's "list" replaces
		// the current paths rather than adding to them.
		switch (resultCode) {
		case RESULT_OK:
			ArrayList<String> list = data.getExtras().getStringArrayList("list");
			Log.d("hy", "图片："+list.size());
			filePath.clear();
			filePath.addAll(list);
			adapter.notifyDataSetChanged();
			
			break;
		default:
			break;
		}
	}

	/**
	 * 接口回调,删除图片响应
	 */
	@Override
	public void deleteClick(View v) {
		// The tag holds the position; casting it to int makes remove use the index overload rather
		// than remove(Object).
		int position = (int) v.getTag();
		filePath.remove(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击添加图片的item,跳转选择图片界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the cell at index equal to the list size, one past the last picture, opens the
		// picker; clicks on pictures do nothing. The current paths go along as "path".
		if(position==filePath.size()){
			Intent intent = new Intent(this, choosePicture.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("path", filePath);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * 压缩图片
	 * 
	 */
	public void compressPicture(){
		Log.d("hy", "压缩前大小："+filePath.size());
		// Files larger than 524288 bytes are scaled through BitmapTool.getSmallBitmap(1000, 800),
		// saved to the cache, and their path is swapped for the copy. Smaller files are left as
		// they are, and the list size never changes.
		for(int i=0;i<filePath.size();i++){
			File file = new File(filePath.get(i));
			if(file.length()>MAX_FILE_SIZE){
				Bitmap bm = BitmapTool.getSmallBitmap(filePath.get(i), 1000, 800);
				BitmapTool.saveScalePhoto(bm, CACHE_PATH+file.getName());
				Log.d("hy", "进行压缩");
				filePath.set(i, CACHE_PATH+file.getName());  
			}
		}
			Log.d("hy", "压缩后大小:"+filePath.size());
	}
	
	/**
	 * 显示返回对话框
	 */
	private void showDialog() {
		
		backDialog = new AlertDialog.Builder(this).create();
		backDialog.show();
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_prompt_info, null);
		
		TextView determine = (TextView)v.findViewById(R.id.dialog_prompt_determine);
		TextView cancel = (TextView)v.findViewById(R.id.dialog_prompt_cancel);
		TextView info = (TextView)v.findViewById(R.id.dialog_prompt_info);
		info.setText("是否放弃本次修改？");
		
		// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
		determine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backDialog.dismiss();
				finish();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backDialog.dismiss();
			}
		});
		
		backDialog.setContentView(v);
	}
	
	
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// obj carries the post JSON; the dialog dismissed here is the one from initdialog.
			if(msg.what==1){//发送成功
				
				Intent data = new Intent();
				data.putExtra("json", msg.obj.toString());
				setResult(RESULT_OK, data);
                dialog.dismiss();
	            finish();

			}
			
			
			
			return false;
		}
	});	
	
	/**
	 * 监听输入,显示剩余字数
	 */
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// Shows the remaining count; for example, 25 characters shows "115".
			num.setText(140-s.length()+"");
			
		}
	};
}
