/*
 * Drives the first-login profile screen. The user first picks a role (entrepreneur or investor),
 * which swaps in the matching detail form. Nickname, sex, area and the role's own fields are then
 * filled through single-choice, multi-choice and address dialogs. On "next", the nickname is
 * filtered and length-checked, blank fields are rejected, and the values go into the global user
 * map. An avatar is drawn from the nickname's first character and saved to a file, and a
 * background thread posts that image with the JSON to the server. The reply decides whether to
 * report a taken nickname, show a server message, or merge the reply into the user map and open
 * the home screen.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.DialogSelectorAdapter;
import com.calbetec.demo_one.adapter.TradeDialogAdapter;
import com.calbetec.demo_one.tool.BitmapTool;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.GridCheckBoxDialog;
import com.ywl5320.pickaddress.ChangeAddressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

/**
 * Serves as the click listener for every button, the item listener for single-choice lists, and
 * the DialogTool cancel callback.
 */
public class FirstLogin extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, DialogTool.MyDialogCancel {
	
	private View mInfoLayout;//基本信息界面
	private View mRoleLayout;//角色选择界面
	private TextView mAreaTv;//地区
	private TextView mDirectionTv;//方向
	private TextView mStatus;//创业状态
	private View mInvestorInfoLayout;// 投资人细节界面
	private View mEntreInfoLayout;   // 创业者细节界面
	private TextView mSexTv;
	private TextView mtradeTv;   //  行业
	private TextView mMoneyTv;   //  投资金额
	private EditText mUserNameEdit;
	private TextView mInfoNext;
	private View mInvestRadio;     //  投资人类型
	private View mEntrepreneurRadio; // 创业者类型
	private TextView mUserHeadImg;
	private ImageView mInfoLastStep; //返回上一步
	/**
	 * These arrays are indexed by the list position a dialog reports, so each mCurr index below is
	 * a position in one of them; for example, mCurrMoney 2 means "50-200万".
	 */
	private String[] sexStrs = { "男", "女" };
	private String[] directionStrs = { "技术", "产品", "运营", "设计", "销售", "人事", "财务", "其他" };
	private String[] statusStrs = { "有创业意愿", "有项目想法", "全职创业中", "兼职创业中" };
	private String[] tradeStrs = { "电子商务", "文化传媒", "教育培训", "健康医疗", "汽车保养", "物流运输", "智能硬件", "数据服务", "食品行业", "社区生活", "金融产品", "农业生鲜", "节能环保", "其他行业" };
	private String[] moneyStrs = { "10万以下", "10-50万", "50-200万", "200-500万", "500万以上" };
	/**
	 * These defaults are overwritten in init with the location held by WelcomeActivity.
	 */
	private String mCurrProvince = "北京"; // 当前省市
	private String mCurrCity = "东城区";
	/**
	 * -1 means nothing has been picked yet; the value is handed to adapter.setCurrTv as the
	 * highlighted row.
	 */
	private int mCurrDirection = -1; // 当前方向选择
	private int mCurrStatus = -1;// 当前创业状态
	private int mCurrTrade = -1;// 行业
	private int mCurrMoney = -1;//  资金
	private int mCurrSex = -1;// 性别
	private String mCurrRole;// 成功后角色结果
	private int[] colors;
	private LayoutInflater inflater;
	private GridCheckBoxDialog checkBox;
	private TradeDialogAdapter tradeAdapter;
	private AlertDialog tradeDialog;
	private AlertDialog dialog;
	private DialogSelectorAdapter adapter;
	private List<String> headList;
	private View top;
	private DialogTool dialogTool;
	private Intent intent;
	private List<Integer> tradeSelectorList;
	/**
	 * Selects which field dialogDetertmine writes, so it must be set before showDialog is called.
	 */
	private int currDialogId = -1;
	private final int DIALOG_DIRECTION = 1, DIALOG_STATUS = 2, DIALOG_TRADE = 3, DIALOG_MONEY = 4, DIALOG_SEX = 5;
	/**
	 * showDialog resets this to -1, so closing a list without a pick changes no field.
	 */
	private int cacheItemPosition;
	private String toastStr = "请填写完整信息";
	/**
	 * Set by getUserHeadImg to the saved avatar path; it is public static so other code can read
	 * it.
	 */
	public static String ICONPATH;
	private final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/liec/Cache/";
	private int CurrRoleId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstlogin);
		init();
	}
	// 昵称输入监听
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		// Only warns and never edits the text: the toast shows whenever reg drops a character, for
		// example "ab!c" filters to "abc", which differs from the input.
		@Override
		public void afterTextChanged(Editable s) {
			String str = mUserNameEdit.getText().toString();
			if(!reg(str).equals(str)) {
				ToastTool.makeToast(FirstLogin.this, "只支持中英文、数字、\"_\"和\"-\"");
			}
		}
	};
	/**
	 * 初始化视图和数据
	 */
	private void init() {
	
		mInfoLayout = findViewById(R.id.first_infoLayout);
		mRoleLayout = findViewById(R.id.first_roleLayout);
		mAreaTv = (TextView) findViewById(R.id.first_area);
		mDirectionTv = (TextView) findViewById(R.id.first_direction);
		mStatus = (TextView) findViewById(R.id.first_status);
		// 投资人
		mInvestorInfoLayout = findViewById(R.id.first_info_invest);
		mEntreInfoLayout = findViewById(R.id.first_info_entrepreneur);
		mSexTv = (TextView) findViewById(R.id.first_sex);
		mtradeTv = (TextView) findViewById(R.id.first_trade);
		mMoneyTv = (TextView) findViewById(R.id.first_money);
		// 创业者下
		mUserNameEdit = (EditText) findViewById(R.id.first_userName);
		mInfoNext = (TextView) findViewById(R.id.first_info_next);
		mUserHeadImg = (TextView) findViewById(R.id.first_head_tv);
		mInfoLastStep = (ImageView) findViewById( R.id.diy_tag_back);
		mEntrepreneurRadio = findViewById(R.id.first_entrepreneur);
		mInvestRadio = findViewById(R.id.first_invest);
		top = findViewById(R.id.top);
        TextView title = (TextView)findViewById(R.id.name);
        title.setText("个人资料");
        View btn_save = findViewById(R.id.accomp_save);
        btn_save.setVisibility(View.GONE);
		// 点击事件
		mInfoLastStep.setOnClickListener(this);
		mAreaTv.setOnClickListener(this);
		mDirectionTv.setOnClickListener(this);
		mStatus.setOnClickListener(this);
		mSexTv.setOnClickListener(this);
		mtradeTv.setOnClickListener(this);
		mMoneyTv.setOnClickListener(this);
		mInfoNext.setOnClickListener(this);
		mEntrepreneurRadio.setOnClickListener(this);
		mInvestRadio.setOnClickListener(this);
		mUserNameEdit.addTextChangedListener(watcher);
		// 实例化变量
		tradeSelectorList = new ArrayList<Integer>();
		
		// This one AlertDialog is reused by every showDialog call, and its content view is
		// replaced each time.
		dialog = new AlertDialog.Builder(this).create();
		
		inflater = LayoutInflater.from(this);
		colors = getResources().getIntArray(R.array.color_bg);
		dialogTool = new DialogTool(this, this);
		// Any failure reading the extras, such as no extras, no "msg" key or a wrong type, is
		// swallowed and leaves the fields empty; the name passes through reg so that disallowed
		// characters never reach the prefill.
		try {
			intent = getIntent();
			Map<String, String> userInfo = (Map<String, String>) intent.getExtras().get("msg");
			String name = reg(userInfo.get("uname"));
			String sex = userInfo.get("usex");
			if(!TextUtils.isEmpty(name))
				mUserNameEdit.setText(name);
			if(!TextUtils.isEmpty(sex))
				mSexTv.setText(sex);
		} catch (Exception e) {
		}
		
		
		// If no province is available the area text stays blank, and sendInfo2servicer will then
		// refuse to submit.
		mCurrProvince = WelcomeActivity.province;
		mCurrCity = WelcomeActivity.city;
		if(TextUtils.isEmpty(mCurrProvince))
			ToastTool.makeToast(this, "无法获取当前位置");
		else mAreaTv.setText(mCurrProvince + "-" + mCurrCity);
		
	}

	/**
	 * 选择创业者、或投资人后的界面切换
	 */
	private void switchPage() {
		// Any role other than "投资人", including null, shows the entrepreneur form.
		if ("投资人".equals(mCurrRole)) {
			mInvestorInfoLayout.setVisibility(View.VISIBLE);
			mEntreInfoLayout.setVisibility(View.GONE);
		} else {
			mInvestorInfoLayout.setVisibility(View.GONE);
			mEntreInfoLayout.setVisibility(View.VISIBLE);
		}
		// The top bar is hidden on the role page and shown only with the info form.
		top.setVisibility(View.VISIBLE);
		mRoleLayout.setVisibility(View.GONE);
		mInfoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		Log.d("hy", "进入点击事件");
		switch (v.getId()) {
		case R.id.first_entrepreneur: 
			Log.d("hy", "点击创业者");
			mCurrRole = "创业者";
			switchPage();
			break;
		case R.id.first_invest: 
			mCurrRole = "投资人" ;
			Log.d("hy", "点击投资人");
			switchPage();
			break;
		case R.id.first_sex: 
			currDialogId = DIALOG_SEX;
			showDialog(sexStrs, mCurrSex); break;
		case R.id.first_area: showCityDialog(); break;
		// Direction and trade use the multi-select dialog, which writes its text on dismiss and
		// does not use currDialogId.
		case R.id.first_direction: showCheckBoxDialog(directionStrs,mDirectionTv); break;
		case R.id.first_status: 
			currDialogId = DIALOG_STATUS;
			showDialog(statusStrs, mCurrStatus);
			break;
		case R.id.first_trade: showCheckBoxDialog(tradeStrs, mtradeTv); break;
		case R.id.first_money: 
			currDialogId = DIALOG_MONEY;
			showDialog(moneyStrs, mCurrMoney); 
			break;
		// The character check runs before the length check; length counts Java chars, so "张三" (2)
		// passes while "a" (1) fails.
		case R.id.first_info_next:	
			
			String str = mUserNameEdit.getText().toString();
			if(!reg(str).equals(str)) {
				ToastTool.makeToast(this, "只支持中英文、数字、\"_\"和\"-\"");
				break;
			}
			int length = mUserNameEdit.getText().toString().length();
			if(length > 8 || length < 2) 
				ToastTool.makeToast(this, "昵称2-8个字符");
			else 
				sendInfo2servicer();// 确定
			break;
		// Goes back to role selection without clearing what was entered, so choosing a role again
		// shows the earlier values.
		case R.id.diy_tag_back:
			top.setVisibility(View.GONE);
			mRoleLayout.setVisibility(View.VISIBLE);
			mInfoLayout.setVisibility(View.GONE);
			break;
		// Reached from the confirm button that showTradeDialog wires to this listener.
		case R.id.dialog_info_determine:
			dialogDetertmine(2);//点击行业Dialog那个确定按钮
			break;
		default:
			break;
		}
	}
	/**
	 * Each match is one character: a CJK ideograph in U+4E00–U+9FFF, an ASCII letter, a digit, '-'
	 * or '_'.
	 */
	String regEx = "[\u4e00-\u9fff]|[a-z]|[A-Z]|[0-9]|[-]|[_]";   // 正则表达式
	
	/**
	 * Joins every allowed character in order, so the result is the input with all other characters
	 * removed; for example "a b_1" gives "ab_1". Callers treat equality with the input as "fully
	 * valid".
	 */
	public String reg(String str) {
        StringBuffer s = new StringBuffer();
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
           s.append(m.group());
        }
        return s.toString();
    }
	
	/**
	 * 选择后，发送数据到服务器
	 */
	private void sendInfo2servicer() {
		final Map<String, String> info = new HashMap<String, String>();
		// Checks run in this order: sex, then the role fields, then name and area. Any blank gives
		// the same toast and returns before any network work.
		if(TextUtils.isEmpty(mSexTv.getText().toString())){   //性别判断
			ToastTool.makeToast(this, toastStr);
			return;
		}
		if (mCurrRole.equals("投资人")) {
			// 投资人
			if (TextUtils.isEmpty(mMoneyTv.getText().toString()) || TextUtils.isEmpty(mtradeTv.getText().toString())) {
				ToastTool.makeToast(this, toastStr);
				return;
			} else {
				info.put("money", mMoneyTv.getText().toString());
				// "scale" holds the trade text for investors and the direction text for
				// entrepreneurs.
				info.put("scale",mtradeTv.getText().toString());
			}
		}else {
			// 创业者
			if (TextUtils.isEmpty(mStatus.getText().toString()) || TextUtils.isEmpty(mDirectionTv.getText().toString())) {
				ToastTool.makeToast(this, toastStr);
				return;
			} else {
				info.put("startStatus", mStatus.getText().toString());
				info.put("scale",mDirectionTv.getText().toString());
			}
		}
		if (TextUtils.isEmpty(mUserNameEdit.getText().toString()) || TextUtils.isEmpty(mAreaTv.getText().toString())) {
			ToastTool.makeToast(FirstLogin.this, toastStr);
			return;
		}
		// uid is read from the current global map before setUserInfo replaces that map with info,
		// so this order must stay.
		info.put("uid", MyApplication.getUserInfo().get("uid"));
		info.put("uname", mUserNameEdit.getText().toString());
		info.put("presentland", mAreaTv.getText().toString());
		info.put("utype", mCurrRole);
		info.put("usex", mSexTv.getText().toString());
		Log.i("hy", "type:" + info.get("utype"));
		// The map is stored locally before the server replies and is later merged with the reply.
		MyApplication.setUserInfo(info);    //存入本地全局Map
		// 生成头像
		headList = new ArrayList<String>();  				//为了调用HttpTool的方法
		headList.add(getUserHeadImg());

		// Cancelling this progress dialog calls onDialogCancel, which stops the submit through
		// HttpTool.closeSubmit.
		dialogTool.showDialog("保存中....");
		try {
			new Thread() {
				String json;
				{
					// The instance initializer serializes info on the calling thread, when the
					// Thread is built and before start.
					json = JsonUtils.toJsonString(info);
				}
				@Override
				public void run() {
					Log.d("hy", "基本信息");
					String jsonString = null;
					try {
						// Sends the files in headList under "uhead" and the JSON under
						// "jsonString", and returns the response body.
						jsonString = HttpTool.SubmitPost( 
								Constants.IP + "/app/user/firstChoose.action",
								headList, "uhead", json, "jsonString");

						dialogTool.dialogDismiss();
						Log.i("ress", jsonString);
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
						dialogTool.dialogDismiss();
					} catch (IOException e1) {
						e1.printStackTrace();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastTool.makeToast(FirstLogin.this, "网络异常，请检查网络");
							}
						});
						
						dialogTool.dialogDismiss();
					}
					Log.d("hy", "第一次登录返回：" + jsonString);
					try {
						Map<String, String> map = JsonUtils.toObject(jsonString, Map.class);
						try {
							// 返回中带有temp字段即视为昵称已存在，没有时抛出异常
							map.get("temp").equals("2");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastTool.makeToast(FirstLogin.this, "昵称已存在");
									dialogTool.dialogDismiss();
								}
							});
						}catch(Exception e) { // 昵称不存在
							// A non-empty "message" is shown and the method returns without
							// leaving the screen.
							if (!TextUtils.isEmpty(map.get("message"))) { // 服务器返回错误信息
								ToastTool.makeToast(FirstLogin.this, map.get("message"));
								return;
							}
							// Reply fields overwrite same-named keys in the global map that was
							// stored just before the request.
							MyApplication.getUserInfo().putAll(map);
							startActivity(new Intent(FirstLogin.this, HomeActivity.class));
							dialogTool.dialogDismiss();
							FirstLogin.this.finish();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
				}
			}.start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// 生成头像图片，并返回本地路径
	private String getUserHeadImg() {
		//生成一个背景随机色
		int position = (int) (Math.random() * colors.length);
		mUserHeadImg.setBackgroundColor(colors[position]);
		//生成文字
		mUserHeadImg.setText(mUserNameEdit.getText().toString().charAt(0) + "");
		mUserHeadImg.setTextColor(Color.rgb(255, 255, 255));
		//把生成的背景跟字体放到bm上
		Bitmap bm = Bitmap.createBitmap(mUserHeadImg.getWidth(), mUserHeadImg.getHeight(), Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas( bm);  
		mUserHeadImg.draw(canvas);
		//保存到本地
		BitmapTool.saveScalePhoto(bm,CACHE_PATH+"userHead"+".jpg");
		ICONPATH = CACHE_PATH+"userHead"+".jpg";
		//返回本地路径
		return  CACHE_PATH+"userHead"+".jpg";
	}

	/**
	 * 弹出框选择后的操作
	 * @param type   2为行业dialog确定，其他为单选dialog
	 */
	private void dialogDetertmine(int type){
		// The shared single-choice dialog is always dismissed, even when type is 2.
		dialog.dismiss();
		if(type == 2) { //行业dialog确定
			tradeDialog.dismiss();
			// Joins the chosen trade names in selection order, each followed by a space; for
			// example [0, 2] gives "电子商务 教育培训 ".
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<tradeSelectorList.size();i++){
				sb.append(tradeStrs[tradeSelectorList.get(i)]);
				sb.append(" ");
			}
			mtradeTv.setText(sb.toString());
			return;
		}
		
		// -1 means the list was closed without a pick, so the field keeps its value.
		if(cacheItemPosition != -1) {
			switch (currDialogId) {
			case DIALOG_DIRECTION: mCurrDirection = cacheItemPosition; mDirectionTv.setText(directionStrs[mCurrDirection]); break;
			case DIALOG_STATUS: mCurrStatus = cacheItemPosition; mStatus.setText(statusStrs[mCurrStatus]); break;
			case DIALOG_TRADE: mCurrTrade = cacheItemPosition; mtradeTv.setText(tradeStrs[mCurrTrade]); break;
			case DIALOG_MONEY: mCurrMoney = cacheItemPosition; mMoneyTv.setText(moneyStrs[mCurrMoney]); break;
			case DIALOG_SEX: mCurrSex = cacheItemPosition; mSexTv.setText(sexStrs[mCurrSex]); break;
			default:
				break;
			}
		}
	}
	/**
	 * 点击事件，显示dialog
	 * @param string
	 * @param position
	 */
	private void showDialog(String[] string, int position ){
		// show() comes first so that the custom view replaces the content the AlertDialog installs
		// when it is first shown.
		dialog.show();
		View view = inflater.inflate(R.layout.dialog_selector_info, null);
		ListView gridView = (ListView) view.findViewById( R.id.dialog_info_gridview);
		adapter =  new DialogSelectorAdapter(this, string);
		adapter.setCurrTv(position);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		dialog.setContentView(view);
		// Cleared after showing so that only a click in this dialog, through onItemClick, can set
		// a position.
		cacheItemPosition = -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A single-choice pick takes effect at once: the position is cached, highlighted, written
		// to the field, and the dialog closes.
		cacheItemPosition = position;
		adapter.setCurrTv(position);
		dialogDetertmine(1);//点击非行业Dialog，可以直接选中后消失框
	}
	/**
	 * 地区
	 */
	private void showCityDialog() {
		// Opens the address picker with the current area text as its starting value.
		ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this, mAreaTv.getText().toString());
		mChangeAddressDialog.show();
		mChangeAddressDialog.setAddresskListener(
				new ChangeAddressDialog.OnAddressCListener() {

					@Override
					public void onClick(String province, String city) {
						mCurrProvince = province;
						mCurrCity = city;
						// Uses the same "province-city" format as init.
						mAreaTv.setText(province + "-" + city);
					}
				});
	}
	/**
	 * 弹出多选Dialog，关闭后把结果写入tv
	 * @param strs
	 * @param tv
	 */
	private void showCheckBoxDialog(String[] strs, final TextView tv){
		// The dialog starts from the text already in tv. Any dismissal, not only a confirm, writes
		// getCheckedText back into tv.
		checkBox = new GridCheckBoxDialog(this,tv.getText().toString(),strs);
		checkBox.show();
		checkBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				tv.setText(checkBox.getCheckedText());
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// When a role has been chosen and the info form is showing, back returns to role
		// selection; otherwise it follows the default behaviour.
		if(!TextUtils.isEmpty(mCurrRole) && mRoleLayout.getVisibility() != View.VISIBLE) {
			mRoleLayout.setVisibility(View.VISIBLE);
			mInfoLayout.setVisibility(View.GONE);
			top.setVisibility(View.GONE);
		}else 
			super.onBackPressed();
	}
	/**
	 * 取消对话框时中断提交
	 */
	@Override
	public void onDialogCancel() {
		HttpTool.closeSubmit();
		
	}
	/**
	 * 显示行业多选Dialog
	 * 
	 */
	private void showTradeDialog(String[] items){
		Log.d("hy", "编辑个人资料--> 显示行业dialog");
		// A new dialog is built on every call, but tradeSelectorList is shared, so earlier picks
		// stay checked.
		tradeDialog = new AlertDialog.Builder(this).create();
		tradeDialog.show();
		View view = inflater.inflate(R.layout.dialog_trade_selector, null);
		GridView gridView = (GridView) view.findViewById(R.id.dialog_info_gridview);
		tradeAdapter = new TradeDialogAdapter(this, items,tradeSelectorList);
		gridView.setAdapter(tradeAdapter);
		gridView.setOnItemClickListener(tradeItemClick);
		// The confirm button routes to onClick, which runs dialogDetertmine(2).
		view.findViewById(R.id.dialog_info_determine).setOnClickListener(this);
		tradeDialog.setContentView(view);
	}
	AdapterView.OnItemClickListener tradeItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping toggles a position; remove(Integer.valueOf(...)) removes the element itself,
			// not the entry at that index.
			if(tradeSelectorList.contains(position))
				tradeSelectorList.remove(Integer.valueOf(position));
			else {
				// At most three trades can be picked; with [1, 4, 7] selected, a fourth new tap
				// shows a toast and changes nothing.
				if(tradeSelectorList.size() == 3) {
					ToastTool.makeToast(FirstLogin.this, "最多选中三项");
					return;
				}
				tradeSelectorList.add(Integer.valueOf(position));	
			}
			tradeAdapter.notifyDataSetChanged();
		}
	};
}
