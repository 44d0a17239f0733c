/*
 * Edits the signed-in user's profile. init() wires up the form and requests the current profile,
 * callBack fills the fields, repeatable rows and tags from the reply, and saveUserInfo() posts the
 * edited profile back from a worker thread. The "utype" value picks one of two forms: "投资人" shows
 * money, trade and investment rows, and any other value shows school, direction, status, education
 * and work rows. Every edit dialog sets modify, so leaving the screen asks for confirmation.
 * Repeatable rows use holder slots 0-4, counted by rowCount; slot 5 keeps the education record id;
 * idlist collects the ids of removed rows until they are saved.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.DialogSelectorAdapter;
import com.calbetec.demo_one.entity.EducationalExperience;
import com.calbetec.demo_one.entity.Investors;
import com.calbetec.demo_one.entity.InvestorsVo;
import com.calbetec.demo_one.entity.User;
import com.calbetec.demo_one.entity.UserCustom;
import com.calbetec.demo_one.entity.WorkExperience;
import com.calbetec.demo_one.tool.BitmapTool;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.GridCheckBoxDialog;
import com.calbetec.demo_one.view.ShapeImageView;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.niceapp.lib.tagview.widget.TagView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ywl5320.pickaddress.ChangeAddressDialog;
import com.ywl5320.pickaddress.ChangeBirthDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 编辑个人信息界面
 */
public class EditInfoActivity extends BaseActivity2{
	
	/**
	 * Folder on external storage where compressPicture writes the scaled head image before it is
	 * uploaded.
	 */
	private final String CACHE_PATH=Environment.getExternalStorageDirectory().getPath()+"/liec/Cache/";
	private ImageView back;
	private DisplayImageOptions options;
	private ImageLoader loader;
	private ShapeImageView head;
	/**
	 * Index order in these option arrays matters: the mCurr* fields and cacheItemPosition are
	 * positions in them, and dialogDetertmine turns a position back into text by indexing the same
	 * array.
	 */
	private String[] sexStrs = new String[]{"男","女"};
	private String[] directionStrs = new String[]{"技术","产品","运营","设计","销售","人事","财务","其他"};
	private String[] statusStrs = new String[]{"有创业意愿","有项目想法","全职创业中","兼职创业中"};
	private String[] tradeStrs = new String[]{"电子商务","文化传媒","教育培训","健康医疗","汽车保养","物流运输","智能硬件","数据服务","食品行业","社区生活","金融产品","农业生鲜","节能环保","其他行业"};
	private String[] moneyStrs = new String[]{"10万以下","10-50万","50-200万","200-500万","500万以上"};
	private String[] educationStrs = new String[]{"博士","研究生","本科","专科","高中","其他"};
    /**
     * -1 means nothing has been picked yet, so DialogSelectorAdapter is given -1 and no row is
     * highlighted.
     */
    private int mCurrDirection = -1;
    private int mCurrStatus = -1;
    private int mCurrTrade = -1;
    private int mCurrMoney = -1;
    private int mCurrSex = -1;
    private int mCurrEducation = -1;
    private ScrollView scrollView;
	/**
	 * Path returned by the picture chooser; it stays null unless a new head image was picked, and
	 * saveUserInfo uses that null to choose how to read the server reply.
	 */
	private String headImgPath;
	private String userType;
	private AlertDialog dialog;
	private TextView project,time2;
	private View work,teach;
	private DialogSelectorAdapter adapter;
	private DialogTool dialogTool;
	/**
	 * Current tag texts; they are joined with spaces into the ability field on save and rebuilt
	 * each time a tag is added or removed.
	 */
	private String[] biaoqianStrs = new String[0];
	/**
	 * Tells dialogDetertmine which option array and which mCurr* field the shared selector dialog
	 * is editing; it must be set before showDialog(items, position, tv) is called.
	 */
	private int currDialogId = -1;
	private AlertDialog backDialog;
	private TextView determine,cancel;
	private int uid;
	private ImageView addlist;
	private ViewGroup list;
	private TextView save;
	private TextView name;
	private TextView sex;
	private TextView address;
	private TextView school;
	private TextView direction;
	private TextView money;
	private TextView trade;
	private TextView status;
	private TextView description;
	private View vname;
	private View vsex;
	private View vaddress;
	private View vschool;
	private View vdirection;
	private View vmoney;
	private View vtrade;
	private View vstatus;
	private View vdescription;
	private ImageView removelist;
	File file;
	private TextView biaoqian;
	private TagListView biaoqianlist;
	private View obj, vproject, vschool2, vtime, vtime2, vtime1;
	private TextView school2, time, time1;
	List<View> viewslist;
	private ImageView addobjlist, removeobjlist;
	private ViewGroup objList;
	/**
	 * Slots 0-4 hold the repeatable rows in display order; addViewInfo stops at five. Slot 5 only
	 * carries the id of the education record loaded from the server, so it can be sent back with
	 * the edited education.
	 */
	private Holder[] holder = new Holder[6];
	/**
	 * rowCount is the number of filled holder slots and also the index for the next row.
	 * cacheItemPosition is the last position tapped in the selector dialog.
	 */
	private int rowCount = 0,cacheItemPosition;
	private GridCheckBoxDialog checkBox;
	HttpUtils utils;
	/**
	 * Server ids of rows the user removed; saveUserInfo appends one record per id carrying only
	 * uid and id.
	 */
	private List<Integer> idlist = new ArrayList<Integer>();
	private String path;
	
	/**
	 * 创建控件管理类
	 */
	private class Holder{
		Integer id;
		TextView objmoney, objname, objtime;
		View vobjmoney, vobjname, vobjtime;
		View vworkend, vworkname, vworkproject, vworkstart;
		TextView workend, workname, workproject, workstart;
	}
    private final int DIALOG_DIRECTION = 1;
    private final int DIALOG_STATUS = 2;
    private final int DIALOG_TRADE = 3;
    private final int DIALOG_MONEY = 4;
    private final int DIALOG_SEX = 5;
    private final int DIALOG_EDUCATION = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_myinfo2);
		
		init();

		dialogTool = new DialogTool(this);
		dialogTool.showDialog("数据加载中...");
		scrollView.setVisibility(View.GONE);
	}
	
	@SuppressWarnings("unchecked")
	private void init(){
		userType = MyApplication.getUserInfo().get("utype");
		options = Tool.getOptions();
		loader = ImageLoader.getInstance();
		scrollView = (ScrollView) findViewById(R.id.act_edi_my_scroll);
		TextView title = (TextView) findViewById(R.id.name);
		title.setText("资料编辑");
		back = (ImageView) findViewById(R.id.diy_tag_back);
		save = (TextView) findViewById(R.id.accomp_save);
		save.setText("确定");
		head = (ShapeImageView) findViewById(R.id.edit_head_portrait);
		biaoqianlist = (TagListView) findViewById(R.id.tagview);
		biaoqian = (TextView) findViewById(R.id.act_edi_my_biao);
		vname = findViewById(R.id.edit_info_view_name);
		name = (TextView) findViewById(R.id.edit_info_name);
		vsex = findViewById(R.id.edit_info_view_sex);
		sex = (TextView) findViewById(R.id.edit_info_sex);
		vaddress = findViewById(R.id.edit_info_view_address);
		address = (TextView) findViewById(R.id.edit_info_address);
		vschool = findViewById(R.id.edit_info_view_school);
		school = (TextView) findViewById(R.id.edit_info_school);
		vdirection = findViewById(R.id.edit_info_view_direction);
		direction = (TextView) findViewById(R.id.edit_info_direction);
		vmoney = findViewById(R.id.edit_info_view_money);
		money = (TextView) findViewById(R.id.edit_info_money);
		vtrade = findViewById(R.id.edit_info_view_trade);
		trade = (TextView) findViewById(R.id.edit_info_trade);
		vstatus = findViewById(R.id.edit_info_view_status);
		status = (TextView) findViewById(R.id.edit_info_status);
		vdescription = findViewById(R.id.edit_info_view_description);
		description = (TextView) findViewById(R.id.edit_info_description);
		
		teach = findViewById(R.id.act_edi_teach);
		vschool2 = findViewById(R.id.edit_info_view_school2);
		school2 = (TextView) findViewById(R.id.edit_info_school2);
		vproject = findViewById(R.id.edit_info_view_project);
		project = (TextView) findViewById(R.id.edit_info_project);
		vtime2 = findViewById(R.id.edit_info_view_time2);
		time2 = (TextView) findViewById(R.id.edit_info_time2);
		vtime = findViewById(R.id.edit_info_view_time);
		time = (TextView) findViewById(R.id.edit_info_time);
		vtime1 = findViewById(R.id.edit_info_view_time1);
		time1 = (TextView) findViewById(R.id.edit_info_time1);
		
		work = findViewById(R.id.act_edi_work);
		list = (ViewGroup) findViewById(R.id.edit_info_worklayout);
		addlist = (ImageView) findViewById(R.id.edit_info_addlist);
		removelist = (ImageView) findViewById(R.id.edit_info_removelist);
		
		obj = findViewById(R.id.act_edi_obj);
		objList = (ViewGroup) findViewById(R.id.edit_info_objlayout);
		addobjlist = (ImageView) findViewById(R.id.edit_info_addobjlist);
		removeobjlist = (ImageView) findViewById(R.id.edit_info_removeobjlist);
		
		
		// The string comparison against "投资人" decides the whole form shape here and again in
		// addViewInfo, removeListView and saveUserInfo, so all of them must use the same utype
		// value.
		if(userType.equals("投资人")){
			vstatus.setVisibility(View.GONE);
			vdirection.setVisibility(View.GONE);
			teach.setVisibility(View.GONE);
			work.setVisibility(View.GONE);
			vschool.setVisibility(View.GONE);
		}else{
			vmoney.setVisibility(View.GONE);
			vtrade.setVisibility(View.GONE);
			obj.setVisibility(View.GONE);
		}
		back.setOnClickListener(listener);
		save.setOnClickListener(listener);
		head.setOnClickListener(listener);
		biaoqianlist.setOnTagClickListener(new TagListView.OnTagClickListener() {
			
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				biaoqianlist.removeTag(tag);
				map.put(tag.getId(), "");
				
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < map.size(); i++) {
					if(!TextUtils.isEmpty(map.get(i)))
						sb.append(map.get(i)+" ");
				}
				biaoqianStrs = sb.toString().split(" ");
			}
		});
		biaoqian.setOnClickListener(listener);
		vname.setOnClickListener(listener);
		vsex.setOnClickListener(listener);
		vaddress.setOnClickListener(listener);
		vschool.setOnClickListener(listener);
		vdirection.setOnClickListener(listener);
		vmoney.setOnClickListener(listener);
		vtrade.setOnClickListener(listener);
		vstatus.setOnClickListener(listener);
		vdescription.setOnClickListener(listener);
		vschool2.setOnClickListener(listener);
		vproject.setOnClickListener(listener);
		vtime2.setOnClickListener(listener);
		vtime.setOnClickListener(listener);
		vtime1.setOnClickListener(listener);
		addlist.setOnClickListener(listener);
		removelist.setOnClickListener(listener);
		
		addobjlist.setOnClickListener(listener);
		removeobjlist.setOnClickListener(listener);
		
		viewslist = new ArrayList<View>();
		// An empty slot 5 lets saveUserInfo read holder[5].id (null) even when the server sent no
		// education record.
		holder[5] = new Holder();

		// A single selector dialog is reused by every showDialog(items, position, tv) call; its
		// content view is replaced each time.
		dialog = new AlertDialog.Builder(this).create();
		uid = Integer.parseInt(MyApplication.getUserInfo().get("uid"));

		this.utils = new HttpUtils();
        // Cache expiry 0 keeps xUtils from answering this GET from its HTTP cache, so the form
        // always starts from the server's current data.
        this.utils.configCurrentHttpCacheExpiry(0);
        // The same uid is sent as both uid and fbeuid; the reply goes to callBack.
        utils.send(HttpRequest.HttpMethod.GET,Constants.IP + "/NieChuang/user/findUserById.action?uid="+uid+"&fbeuid="+uid,callBack);
        
		
	}
	
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Dispatches clicks on the fixed form views by comparing identity with each field. Row views
	 * added later use listener2.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == back){
				onBackPressed();
			}else if(v == save){
				Log.d("hy", "保存");
				String nameText = name.getText().toString();
				// reg keeps only allowed characters, so the name is valid only when nothing was
				// stripped. The checks run in order, and the first one that fails shows its toast
				// and stops the save.
				if(!reg(nameText).equals(nameText)){
					ToastTool.makeToast(EditInfoActivity.this, "只支持中英文、数字、\"_\"和\"-\"");
				}else if(nameText.length()>8||nameText.length()<2){
					ToastTool.makeToast(EditInfoActivity.this, "昵称2-8个字符");
				}else if(TextUtils.isEmpty(address.getText().toString())){
					ToastTool.makeToast(EditInfoActivity.this, "现居地不能为空");
				}else if(userType.equals("创业者")&&TextUtils.isEmpty(school.getText().toString())){
					ToastTool.makeToast(EditInfoActivity.this, "毕业院校不能为空");
				}else if(TextUtils.isEmpty(description.getText().toString())){
					ToastTool.makeToast(EditInfoActivity.this, "个人描述不能为空");
				}else{
					saveUserInfo();
				}
			}else if(v==head){
				// Marked as modified before the chooser returns, so the back confirmation appears
				// even if no picture is picked.
				modify = true;
				Intent intent = new Intent(EditInfoActivity.this, choosePicture.class);
				intent.putExtra("num", 1);
				startActivityForResult(intent, 5);
			}else if(v == biaoqian){
				// max 0 puts showEditDialog in tag-entry mode with a 100-character input limit;
				// msg is null in this mode.
				showEditDialog(null, biaoqianlist, 0,"每个标签用逗号隔开，最多可以输入10个");
			}else if(v == vname){
				showEditDialog(name.getText().toString(), name, 8, null);
			}else if(v == vsex){
				currDialogId = DIALOG_SEX;
				showDialog(sexStrs, mCurrSex,sex);
			}else if(v == vaddress){
				showCityDialog();
			}else if(v == vschool){
				showEditDialog(school.getText().toString(), school,1,"毕业院校");
			}else if(v == vdirection){
				showCheckBoxDialog(directionStrs, direction);
			}else if(v == vmoney){
				currDialogId = DIALOG_MONEY;
				showDialog(moneyStrs, mCurrMoney,money);
			}else if(v == vtrade){
				showCheckBoxDialog(tradeStrs,trade);
			}else if(v == vstatus){
				currDialogId = DIALOG_STATUS;
				showDialog(statusStrs, mCurrStatus,status);
			}else if(v == vdescription){
				showEditDialog(description.getText().toString(), description, 300,null);
			}else if(v == vschool2){
				showEditDialog(school2.getText().toString(), school2, 1,"学校");
			}else if(v == vproject){
				showEditDialog(project.getText().toString(), project, 1,"专业");
			}else if(v == vtime2){
				currDialogId = DIALOG_EDUCATION;
				showDialog(educationStrs, mCurrEducation, time2);
			}else if(v == vtime){
				showTimeDialog(time);
			}else if(v == vtime1){
				showTimeDialog(time1);
			}else if(v == addlist){
				// addlist and addobjlist both call addViewInfo, which picks the work or investment
				// layout from the user type.
				addViewInfo(null);
			}else if(v == removelist){
				removeListView();
			}else if(v == addobjlist){
				addViewInfo(null);
			}else if(v == removeobjlist){
				removeListView();
			}
		}
		
	};
	

	/**
	 * The grid dialog starts from the current text. When it is dismissed, for any reason, the
	 * field is overwritten with the checked items.
	 */
	private void showCheckBoxDialog(String[] items, final TextView tv){
		checkBox = new GridCheckBoxDialog(this, tv.getText().toString() , items);
        checkBox.show();
        checkBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				tv.setText(checkBox.getCheckedText());
				modify = true;
			}
		});
	}
	private void showCityDialog(){
	      ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this,address.getText().toString());
	      mChangeAddressDialog.show();
	      mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
	          @Override
	          public void onClick(String province, String city) {
	          	// The stored value has the form province-city; the current text is passed in when
	          	// the dialog opens.
	          	address.setText(province+"-"+city);
	          	modify = true;
	          }
	      });
	}
	/**
	 * Generic text editor. max 0 adds tags to the TagListView passed as v. max 1 is a plain field
	 * capped at 14 characters, with the hint shown when msg is empty. Any other max prefills msg,
	 * caps input at max and shows the characters left. Example: max 8 with "abc" shows 5.
	 */
	private void showEditDialog(final String msg,final View v,final int max,String hint){
		
		modify = true;
		Log.i("ress", "dsfs");
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_edit, null);
		dialog.setContentView(view);
		
		final EditText edit = (EditText) view.findViewById(R.id.dia_edi_edit);
		final TextView num = (TextView) view.findViewById(R.id.dia_edi_num);
		final TextView sure = (TextView) view.findViewById(R.id.dia_edi_btn);
		
		// In tag mode msg is null, so msg.length() throws; the catch leaves the confirm button in
		// its default colour.
		try {
			if(msg.length()!=0)
				sure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.blue));
		} catch (Exception e2) {
		}
		
		if(max==0){
			num.setText(" ");
			edit.setHint(hint);
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)}); 
		}else if(max==1){
			num.setText(" ");
			if(TextUtils.isEmpty(msg)){
				edit.setHint(hint);
			}else{
				edit.setText(msg);
			}
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)}); 
		}else{
			edit.setText(msg);
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)}); 
			num.setText(max-msg.length()+"");
			edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the counter in step with the LengthFilter; the button turns grey when
					// the text is empty and blue when it has text.
					num.setText(max-s.length()+"");
					
					if(s.length()==0)
						sure.setTextColor(Color.rgb(153, 153, 153));
					else
						sure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.blue));
				}
			});
		}
		


		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vi) {
				//如果是添加标签
				if(max==0){
					// Half-width commas, full-width commas and newlines all become spaces, so
					// split(" ") can separate the tags. Repeated separators leave empty strings,
					// which setUpData skips.
					biaoqianStr = edit.getText().toString().replace(","," ").replace("，", " ").replace("\n", " ");
					StringBuffer sb = new StringBuffer();
					
					// Existing tags come first, then the new ones. Both map and mTags are cleared
					// before setUpData rebuilds them, so ids restart at 0 and stay contiguous.
					for (int i = 0; i < map.size(); i++) {
						
						if(!TextUtils.isEmpty(map.get(i)))
							sb.append(map.get(i)+" ");
					}
					sb.append(biaoqianStr);
					biaoqianStrs = sb.toString().split(" ");
					map.clear();
					mTags.clear();
					setUpData(biaoqianStrs);
					((TagListView)v).setTags(mTags);
				}else{
					// Only the name field is character-checked here; an invalid name keeps the
					// dialog open. Its length limit comes from the 8-character filter and the 2-8
					// check on save.
					if(v==name){
						String s = edit.getText().toString();
						if(!reg(s).equals(s)){
							ToastTool.makeToast(EditInfoActivity.this, "只支持中英文、数字、\"_\"和\"-\"");
							return;
						}
					}
					((TextView)v).setText(edit.getText().toString().replace("\n", " "));
					
				}
				dialog.dismiss();
			}
		});
		

		dialog.show();
	}
	
	/**
	 * An empty field opens the picker on January 1 of the current year. Otherwise the text must be
	 * year-month-day joined by "-", because all three parts are parsed as integers.
	 */
	private void showTimeDialog(final TextView textView){
		String time = textView.getText().toString();
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
		if(TextUtils.isEmpty(time)){
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			mChangeBirthDialog.setDate(year, 1, 1);
		}else{
			String year,month,day;
			String[] strs = time.split("-");
			year = strs[0];
			month = strs[1];
			day = strs[2];
			mChangeBirthDialog.setDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
		}
		mChangeBirthDialog.show();
		mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
			@Override
			public void onClick(String year, String month, String day) {
				textView.setText( year+"-"+month+"-"+day);
				modify = true;
			}
		});
	}
	
	private boolean modify = false;
	
	@Override
	public void onBackPressed() {
		if(modify){
			showDialog();
		}else
			finish();
	}
	

	private void showDialog(){
		 // The confirm dialog is built once and then only shown again. Its buttons either finish
		 // the activity or just close the dialog.
		 if (backDialog == null) {
			backDialog = new AlertDialog.Builder(this).create();
			backDialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_prompt_info, null);
			determine = (TextView) view.findViewById(R.id.dialog_prompt_determine);
			cancel = (TextView) view.findViewById(R.id.dialog_prompt_cancel);
			TextView info = (TextView) view.findViewById(R.id.dialog_prompt_info);
			info.setText("是否放弃本次修改？");
			determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backDialog.dismiss();
				}
			});
			backDialog.setContentView(view);
		 } else {
			backDialog.show();
		 }
	}
	
	/**
	 * Opens the shared single-choice list with position highlighted. It is shown before
	 * setContentView, so the inflated list replaces the dialog's default content.
	 */
	private void showDialog(String[] items, int position,final TextView tv){
		modify = true;
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_selector_info, null);
		ListView gridView = (ListView) view.findViewById(R.id.dialog_info_gridview);
		adapter = new DialogSelectorAdapter(this, items);
		adapter.setCurrTv(position);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap is stored in cacheItemPosition and applied at once; there is no separate
				// confirm step.
				cacheItemPosition = position;
				adapter.setCurrTv(position);
				dialogDetertmine(1,tv);
			}
		});
		dialog.setContentView(view);
	}
	
	  /**
	   * Only type 1 is handled. It writes the chosen option into tv and remembers the index in the
	   * mCurr* field picked by currDialogId. Example: DIALOG_SEX with position 1 sets mCurrSex to
	   * 1 and shows sexStrs[1]. An unknown currDialogId only dismisses the dialog.
	   */
	  private void dialogDetertmine(int type,TextView tv){
	        dialog.dismiss();
	        switch (type) {
	            case 1: {
	                if (cacheItemPosition != -1) {
	                    switch (currDialogId) {
	                        case DIALOG_DIRECTION: {
	                            mCurrDirection = cacheItemPosition;
	                            tv.setText(directionStrs[mCurrDirection]);
	                            break;
	                        }
	                        case DIALOG_STATUS: {
	                            mCurrStatus = cacheItemPosition;
	                            tv.setText(statusStrs[mCurrStatus]);
	                            break;
	                        }
	                        case DIALOG_TRADE: {
	                            mCurrTrade = cacheItemPosition;
	                            tv.setText(tradeStrs[mCurrTrade]);
	                            break;
	                        }
	                        case DIALOG_MONEY: {
	                            mCurrMoney = cacheItemPosition;
	                            tv.setText(moneyStrs[mCurrMoney]);
	                            break;
	                        }
	                        case DIALOG_SEX: {
	                            mCurrSex = cacheItemPosition;
	                            tv.setText(sexStrs[mCurrSex]);
	                            break;
	                        }
	                        case DIALOG_EDUCATION: {
	                            mCurrEducation = cacheItemPosition;
	                            tv.setText(educationStrs[mCurrEducation]);
	                            break;
	                        }
	                        default:
	                            break;
	                    }
	                }
	                break;
	            }
	        }
	    }
	
	private List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Builds mTags and map from at most the first ten entries, counting blanks and duplicates
	 * toward the ten. An entry equal to an earlier one is skipped, and the rest are cut to 7
	 * characters. Example: ["a","b","a"] gives tags a with id 0 and b with id 1.
	 */
	private void setUpData(String[] strs){
		
		for (int i = 0; i < strs.length&&i<10; i++) {
			boolean unique = true;
			for (int j = 0; j < i; j++) {
				if(strs[j].equals(strs[i])){
					unique = false;
				}
			}
			if(unique){
				Tag tag = new Tag();
				// The id is the tag's list position, which keeps map keys contiguous from 0 for
				// the index loops that read map.
				tag.setId(mTags.size());
				tag.setChecked(false);
				
				String s = strs[i];
				if(s.length()>7){
					// Truncation happens after the duplicate check, so two different long entries
					// with the same first 7 characters both become tags.
					s = s.substring(0, 7);
				}
				
				tag.setTitle(s);
				// Empty strings from repeated separators get no tag and no map entry, so the next
				// kept tag reuses the same id.
				if(!TextUtils.isEmpty(s)){
					mTags.add(tag);
					map.put(tag.getId(), s);
				}
			}
		}
	}
	
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onSuccess(ResponseInfo<Object> response) {
			Log.i("ress", response.toString());
			User user = null;
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			Log.i("ress", response.result.toString());
			Log.d("hy", userType);
			
			if("投资人".equals(userType)){
				try {
					InvestorsVo investorsVo = JsonUtils.toObject(response.result.toString(), InvestorsVo.class);
					Log.i("ress", investorsVo.toString());
					user = investorsVo.getUser();
					
					money.setText(user.getMoney());
					trade.setText(user.getScale());
					
					List<Investors> l = investorsVo.getInvestors();
					for (int k = 0; k < investorsVo.getInvestors().size(); k++) {
						// Order is name, price, time, id, the order addViewInfo reads for an
						// investment row.
						String[] strs = {l.get(k).getProjectName(),l.get(k).getIprice(),l.get(k).getIaddtime(),l.get(k).getIid()+""};
						addViewInfo(strs);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				try {
					UserCustom userCustom = JsonUtils.toObject(response.result.toString(), UserCustom.class);
					
					user = userCustom.getUser();
					school.setText(user.getGradeuateSchool());
					direction.setText(user.getScale());
					status.setText(user.getStartStatus());
					
					List<WorkExperience> lww = userCustom.getWorkExperience();
					for (int k = 0; k < lww.size(); k++) {
						// Order is title, name, entry time, leave time, id. addViewInfo shows
						// title as the company name and name as the position.
						String[] data = {lww.get(k).getTitle(),lww.get(k).getName(),lww.get(k).getEntrytime(),lww.get(k).getLeavetime(),lww.get(k).getId()+""};
						addViewInfo(data);
					}
					
					List<EducationalExperience> l = userCustom.getEducationalExperience();
					for (int k = 0; k < l.size(); k++) {
						// Only the first education record is shown and kept; its id goes into
						// holder[5] so the save updates that record.
						if(k<1){
							String[] data = {l.get(k).getTitle(),l.get(k).getIndustry(),l.get(k).getStyle(),l.get(k).getEntrytime(),l.get(k).getLeavetime()};
							school2.setText(data[0]);
							project.setText(data[1]);
							time2.setText(data[2]);
							time.setText(data[3]);
							time1.setText(data[4]);
							holder[5] = new Holder();
							holder[5].id = l.get(k).getId();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// If parsing in either branch failed, user is still null, and this block throws and
			// shows the server-error toast. The form is still revealed below.
			try {
				if(!TextUtils.isEmpty(user.getAbility())){
					// Tags are stored on the server as a single space-separated string.
					biaoqianStrs = user.getAbility().split(" ");
					setUpData(biaoqianStrs);
					biaoqianlist.setTags(mTags);
				}
				
				name.setText(user.getUname());
				sex.setText(user.getUsex());
				address.setText(user.getPresentland());
				description.setText(user.getDescription());

				// A locally stored head image path ("uheadlo") takes priority over the server
				// image under Constants.URL_IMG.
				if(TextUtils.isEmpty(MyApplication.getUserInfo().get("uheadlo"))){
					loader.displayImage(Constants.URL_IMG+user.getUhead(), head, options);
				}else{
					loader.displayImage("file://"+MyApplication.getUserInfo().get("uheadlo"), head, options);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				ToastTool.makeToast(EditInfoActivity.this, "010："+"服务器异常");
			}
			
			scrollView.setVisibility(View.VISIBLE);
			dialogTool.dialogDismiss();
			
		}
		@Override
        public void onFailure(HttpException error, String msg) {
       		Log.i("ress","error:   EditInfoActivity --> httputils"+msg+"code:"+error.getExceptionCode());
       		dialogTool.dialogDismiss();
       		ToastTool.makeToast(EditInfoActivity.this, "网络异常，请检查网络");
        }
	};
	
	/**
	 * Collects the form into the DTO for the user type, serializes it with JsonUtils and posts it
	 * from a new thread through HttpTool.SubmitPost as a multipart request: "jsonString" carries
	 * the JSON and "images" carries the compressed head picture when one was chosen. The reply is
	 * examined off the main thread, and all UI work goes through runOnUiThread or handler.
	 */
	private void saveUserInfo() {
		final User user = new User();
		user.setUname(name.getText().toString());
		user.setUsex(sex.getText().toString());
		user.setPresentland(address.getText().toString());
		user.setUid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
		user.setDescription(description.getText().toString());
		
		
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < biaoqianStrs.length; i++) {
			sb.append(biaoqianStrs[i]+" ");
		}
		// trim drops the separator left after the last tag; no tags gives an empty string.
		user.setAbility(sb.toString().trim());
		
		
		if("创业者".equals(userType)){
			user.setGradeuateSchool(school.getText().toString());
			user.setScale(direction.getText().toString());
			user.setStartStatus(status.getText().toString());
			
			UserCustom userCustom = new UserCustom();
			userCustom.setUser(user);
			List<WorkExperience> lw = new ArrayList<WorkExperience>();
			
			List<EducationalExperience> ll = new ArrayList<EducationalExperience>();
			EducationalExperience experience = new EducationalExperience();

			experience.setTitle(school2.getText().toString());
			experience.setIndustry(project.getText().toString());
			experience.setStyle(time2.getText().toString());
			experience.setEntrytime(time.getText().toString());
			experience.setLeavetime(time1.getText().toString());
			experience.setUid(uid);
			
			// Uses the id of the education record loaded earlier, or null when there was none, so
			// one record is always sent.
			experience.setId(holder[5].id);
			ll.add(experience);
			
			// Only slots below rowCount are live rows; a removed row's slot is skipped, and its id
			// was already added to idlist.
			for (int j = 0; j < rowCount; j++) {
				WorkExperience w = new WorkExperience();
				w.setTitle(holder[j].workname.getText().toString());
				w.setName(holder[j].workproject.getText().toString());
				w.setEntrytime(holder[j].workstart.getText().toString());
				w.setLeavetime(holder[j].workend.getText().toString());
				w.setUid(uid);
				
				w.setId(holder[j].id);
				lw.add(w);
			}
			// Each removed row becomes a record holding only uid and id, telling the server which
			// existing work entries were dropped.
			for (int j = 0; j < idlist.size(); j++) {
				WorkExperience w = new WorkExperience();
				w.setUid(uid);
				w.setId(idlist.get(j));
				lw.add(w);
			}
			userCustom.setWorkExperience(lw);
			userCustom.setEducationalExperience(ll);
			
			try {
				final String json = JsonUtils.toJsonString(userCustom);
				final List<String> list = new ArrayList<String>();
				dialogTool.showDialog("保存中");
				// The image is compressed on the calling thread before the upload thread starts;
				// an empty list sends no file.
				if(!TextUtils.isEmpty(headImgPath)){
					list.add(compressPicture(headImgPath));
				}
				new Thread(){
					private String response;
					@Override
					public void run() {
						response = null;
						try {
							response = HttpTool.SubmitPost(Constants.IP + "/NieChuang/user/saveUserInfo.action",
									list, "images", json, "jsonString");
							Log.i("ress", "response::"+response);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialogTool.dialogDismiss();
									ToastTool.makeToast(EditInfoActivity.this, "网络异常，请检查网络");
								}
							});
							return;
						}
						Log.d("hy", "返回信息"+response);
						Log.i("ress", TextUtils.isEmpty(headImgPath)+"avx");
						Log.i("ress", TextUtils.isEmpty(response)+"avx");
						// With no new image, a save counts as successful only when the reply is
						// exactly "{}". The cached name is updated and a broadcast tells other
						// screens to refresh before finishing.
						if(headImgPath==null && response.equals("{}")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.d("hy", "没变图片");
									MyApplication.getUserInfo().put("uname", name.getText().toString());
							        Intent intent = new Intent("com.calbetec.update_userinfo");
							        sendBroadcast(intent);
									dialogTool.dialogDismiss();
									ToastTool.makeToast(getApplicationContext(), "保存成功");
									finish();
								}
							});
							
							
						}else if(headImgPath!=null && !response.contains("\"temp\"")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyApplication.getUserInfo().put("uname", name.getText().toString());
									Map<String, String> map = null;
									try {
										map = JsonUtils.toObject(response, Map.class);
									} catch (Exception e) {
										handler.sendEmptyMessage(1);
										return;
									}
									MyApplication.getUserInfo().put("uhead", map.get("uhead"));
							        Intent intent = new Intent("com.calbetec.update_userinfo");
							        sendBroadcast(intent);
									dialogTool.dialogDismiss();
									ToastTool.makeToast(getApplicationContext(), "保存成功");
									Intent data = new Intent();
									data.putExtra("path", path);
									setResult(2, data);
									finish();
								}
							});
						
						}else{
							// Reached when a reply contains "temp", or when no image was sent and
							// the reply is not "{}". A parse failure leaves map null, so the next
							// block goes to handler.
							Map<String, String> map = null;
							try {
								map = JsonUtils.toObject(response, Map.class);
							} catch (JsonParseException e1) {
								e1.printStackTrace();
							} catch (JsonMappingException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// fails when the response carries no "temp" field
							try {
								map.get("temp").equals("2");
								runOnUiThread(new Runnable() {												
									@Override
									public void run() {
										// Any reply that has a "temp" value lands here and is
										// reported as a duplicate nickname.
										ToastTool.makeToast(EditInfoActivity.this, "昵称重复");
										dialogTool.dialogDismiss();
									}});
							} catch (Exception e1) {
								handler.sendEmptyMessage(1);
							}
						}
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			// Investor save: money and trade are stored in the user's money and scale fields, and
			// investment rows replace work rows. The request and reply handling mirror the other
			// branch but use the investors endpoint.
			InvestorsVo investorsVo = new InvestorsVo();
			user.setMoney(money.getText().toString());
			user.setScale(trade.getText().toString());
			investorsVo.setUser(user);
			
			List<Investors> lw = new ArrayList<Investors>();
			for (int j = 0; j < rowCount; j++) {
				Investors ii = new Investors();
				ii.setProjectName(holder[j].objname.getText().toString());
				ii.setIprice(holder[j].objmoney.getText().toString());
				ii.setIaddtime(holder[j].objtime.getText().toString());
				Integer id = null;
				try {
					id = holder[j].id;
				} catch (Exception e) {
				}
				ii.setIid(id);
				ii.setIuid(uid);
				lw.add(ii);
			}
			
			// Removed investment rows are sent as records holding only iuid and iid.
			for (int j = 0; j < idlist.size(); j++) {
				Investors ii = new Investors();
				ii.setIuid(uid);
				ii.setIid(idlist.get(j));
				lw.add(ii);
			}
			investorsVo.setInvestors(lw);
			
			try {
				final String json = JsonUtils.toJsonString(investorsVo);
				
				dialogTool.showDialog("保存中");
				final List<String> list = new ArrayList<String>();
				if(!TextUtils.isEmpty(headImgPath)){
					list.add(compressPicture(headImgPath));
				}
				new Thread(){
					private String response;
					@Override
					public void run() {
						response = null;
						try {
							response = HttpTool.SubmitPost(Constants.IP + "/NieChuang/user/saveInvestors.action",
									list, "images", json, "jsonString");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialogTool.dialogDismiss();
									ToastTool.makeToast(EditInfoActivity.this, "网络异常，请检查网络");
								}
							});
							return;
						}
						Log.d("hy", "返回信息"+response);
						Log.d("hy", TextUtils.isEmpty(headImgPath)+"avx");
						// Same reply rules as the other branch: "{}" with no image means success,
						// and with an image, a reply lacking "temp" means success.
						if(headImgPath==null && response.equals("{}")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyApplication.getUserInfo().put("uname", name.getText().toString());
							        Intent intent = new Intent("com.calbetec.update_userinfo");
							        sendBroadcast(intent);
									dialogTool.dialogDismiss();
									ToastTool.makeToast(getApplicationContext(), "保存成功");
									finish();
								}
							});
							
						}else if(headImgPath!=null && !response.contains("\"temp\"")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyApplication.getUserInfo().put("uname", name.getText().toString());
									Map<String, String> map = null;
									try {
										map = JsonUtils.toObject(response, Map.class);
									} catch (Exception e) {
										handler.sendEmptyMessage(1);
										return;
									}
									MyApplication.getUserInfo().put("uhead", map.get("uhead"));
							        Intent intent = new Intent("com.calbetec.update_userinfo");
							        sendBroadcast(intent);
									dialogTool.dialogDismiss();
									ToastTool.makeToast(getApplicationContext(), "保存成功");
									Intent data = new Intent();
									data.putExtra("path", path);
									setResult(2, data);
									finish();
								}
							});
						
						}else{
							// A failed parse leaves map null, and the next block then reports the
							// save error through handler.
							Map<String, String> map = null;
							
							try {
								map = JsonUtils.toObject(response, Map.class);
							} catch (JsonParseException e1) {
								e1.printStackTrace();
							} catch (JsonMappingException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// fails when the response carries no "temp" field
							try {
								map.get("temp").equals("2");
								runOnUiThread(new Runnable() {												
									@Override
									public void run() {
										ToastTool.makeToast(EditInfoActivity.this, "昵称重复");
										dialogTool.dialogDismiss();
									}});
							} catch (Exception e1) {
								handler.sendEmptyMessage(1);
							}
						}
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * One allowed character: a CJK unified ideograph in the range shown, an ASCII letter or digit,
	 * "-" or "_".
	 */
	String regEx = "[\u4e00-\u9fff]|[a-z]|[A-Z]|[0-9]|[-]|[_]";
	private String biaoqianStr;
	/**
	 * Returns only the allowed characters of text, in order. Example: "ab c!" gives "abc", which
	 * differs from the input, so the name is rejected.
	 */
	public String reg(String text){
		StringBuffer s = new StringBuffer();
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		while(m.find()){
			s.append(m.group());
		}
		return s.toString();
	}
	
    /**
     * Created with the activity on the main thread, so its callback can touch the UI. Every
     * message, whatever its what, closes the progress dialog and shows the save-error toast.
     */
    Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			dialogTool.dialogDismiss();
			ToastTool.makeToast(EditInfoActivity.this, "保存错误，请重试");
			return false;
		}});
	
	/**
	 * Adds one editable row, filled from strs when given, up to five rows. The layout and the
	 * holder fields used depend on the user type. The row is also added to viewslist, whose size
	 * tracks rowCount.
	 */
	private void addViewInfo(String[] strs){
		if(rowCount!=5){
			View child;
			if(userType.equals("投资人")){
				holder[rowCount] = new Holder();
				child = getLayoutInflater().inflate(R.layout.item_editinfoobj, null);
				holder[rowCount].vobjname = child.findViewById(R.id.edit_info_view_objname);
				holder[rowCount].objname = (TextView) child.findViewById(R.id.edit_info_objname);
				
				holder[rowCount].vobjmoney = child.findViewById(R.id.edit_info_view_objmoney);
				holder[rowCount].objmoney = (TextView) child.findViewById(R.id.edit_info_objmoney);
				holder[rowCount].vobjtime = child.findViewById(R.id.edit_info_view_objtime);
				holder[rowCount].objtime = (TextView) child.findViewById(R.id.edit_info_objtime);
				
				holder[rowCount].vobjname.setOnClickListener(listener2);
				holder[rowCount].vobjmoney.setOnClickListener(listener2);
				holder[rowCount].vobjtime.setOnClickListener(listener2);
				if(strs != null){
					holder[rowCount].objname.setText(strs[0]);
					holder[rowCount].objmoney.setText(strs[1]);
					holder[rowCount].objtime.setText(strs[2]);
					// The last element is the server id and must parse as an integer; rows added
					// by the user keep id null.
					holder[rowCount].id = Integer.parseInt(strs[3]);
				}
				child.setTag(holder[rowCount]);
				objList.addView(child);
			}else{
				holder[rowCount] = new Holder();
				child = getLayoutInflater().inflate(R.layout.item_editinfowork, null);
				holder[rowCount].vworkname = child.findViewById(R.id.edit_info_view_workname);
				holder[rowCount].workname = (TextView) child.findViewById(R.id.edit_info_workname);
				holder[rowCount].vworkproject = child.findViewById(R.id.edit_info_view_workproject);
				holder[rowCount].workproject = (TextView) child.findViewById(R.id.edit_info_workproject);
				holder[rowCount].vworkstart = child.findViewById(R.id.edit_info_view_workstart);
				holder[rowCount].workstart = (TextView) child.findViewById(R.id.edit_info_workstart);
				holder[rowCount].vworkend = child.findViewById(R.id.edit_info_view_workend);
				holder[rowCount].workend = (TextView) child.findViewById(R.id.edit_info_workend);
				
				holder[rowCount].vworkname.setOnClickListener(listener2);
				holder[rowCount].vworkproject.setOnClickListener(listener2);
				holder[rowCount].vworkstart.setOnClickListener(listener2);
				holder[rowCount].vworkend.setOnClickListener(listener2);
				if(strs != null){
					holder[rowCount].workname.setText(strs[0]);
					holder[rowCount].workproject.setText(strs[1]);
					holder[rowCount].workstart.setText(strs[2]);
					holder[rowCount].workend.setText(strs[3]);
					holder[rowCount].id = Integer.parseInt(strs[4]);
				}
				child.setTag(holder[rowCount]);
				list.addView(child);
			}
			viewslist.add(child);
			rowCount++;
		}
		
	}
	/**
	 * Row views have no fixed fields, so the click is matched against every live holder. In
	 * investor mode the work fields are null and never match a clicked view.
	 */
	View.OnClickListener listener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int j = 0; j < viewslist.size(); j++) {
				if(v == holder[j].vworkname){
					showEditDialog(holder[j].workname.getText().toString(), holder[j].workname, 1,"公司名称");
				}else if(v == holder[j].vworkproject){
					showEditDialog(holder[j].workproject.getText().toString(), holder[j].workproject, 1,"职位");
				}else if(v == holder[j].vworkstart){
					showTimeDialog(holder[j].workstart);
				}else if(v == holder[j].vworkend){
					showTimeDialog(holder[j].workend);
				}else if(v == holder[j].vobjname){
					showEditDialog(holder[j].objname.getText().toString(), holder[j].objname, 1,"项目名称");
				}else if(v == holder[j].vobjmoney){
					currDialogId = DIALOG_MONEY;
					// The money dialog for a row opens with no highlight. The choice is still
					// stored in mCurrMoney because currDialogId is DIALOG_MONEY.
					showDialog(moneyStrs, -1, holder[j].objmoney);
				}else if(v == holder[j].vobjtime){
					showTimeDialog(holder[j].objtime);
				}
			}
		}
	};
	/**
	 * Removes the last row only. Rows are appended in order, so the last child of the container
	 * matches the last entry in viewslist. Example: with 3 rows, child 2 is removed, holder[2].id
	 * (if any) goes to idlist, and rowCount becomes 2.
	 */
	private void removeListView(){
		if(viewslist.size()==0)
			return ;
		if(userType.equals("投资人")){
			objList.removeViewAt(viewslist.size()-1);
		}else{
			list.removeViewAt(viewslist.size()-1);
		}
		viewslist.remove(viewslist.size()-1);
		
		// After the remove, viewslist.size() equals the index of the slot just dropped.
		if(holder[viewslist.size()].id != null){
			idlist.add(holder[viewslist.size()].id);
		}
		
		rowCount--;
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	
	/**
	 * Scales the image by passing 200, 200 to BitmapTool.getSmallBitmap and saves it under
	 * CACHE_PATH with its original file name. Example: a picked "p.jpg" becomes CACHE_PATH +
	 * "p.jpg". The path is also kept in path, which a successful save returns to the caller.
	 */
	public String compressPicture(String filePath) 
	{
		File file=new File(filePath);
		Bitmap img = BitmapTool.getSmallBitmap(filePath, 200, 200);
		BitmapTool.saveScalePhoto(img, CACHE_PATH+file.getName());
		path = CACHE_PATH+file.getName();
		return CACHE_PATH+file.getName();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("hy", "requecode："+requestCode);
		// Request code 5 is the one used when the head image is clicked. The chosen path is kept
		// for the upload and shown at once from its compressed copy; any failure leaves the old
		// image.
		if(requestCode == 5 && resultCode == RESULT_OK){
				try {
					headImgPath = data.getStringExtra("path");
					loader.displayImage("file://"+compressPicture(headImgPath), head, options);
				} catch (Exception e) {
				}
		}else if(data == null){
			Log.d("hy", "返回的添加数据为空");
		}
	}
}
