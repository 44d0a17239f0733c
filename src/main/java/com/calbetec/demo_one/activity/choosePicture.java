/*
 * Shows a grid of device pictures from ChoosePictureUtil.listAlldir and lets the user pick up to
 * the "num" extra, which defaults to 9, or take a new photo with the camera. Cell 0 of the grid
 * opens the camera, and every other cell maps to one entry of list. The picked paths live in
 * photoPath, which starts from the "path" extra, and are returned under "list" when finish is
 * tapped or after a camera shot. When only one picture is allowed, the finish button is hidden and
 * a single path is returned under "path". goCamare asks getOutputMediaFileUri for a target file,
 * which stores its path in cameraPath, and onActivityResult later reads that field back.
 */
package com.calbetec.demo_one.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.ChoosePictureAdapter;
import com.calbetec.demo_one.tool.ChoosePictureUtil;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选取照片的Activity
 */
public class choosePicture extends BaseActivity2 implements View.OnClickListener {

	private GridView chooseGridView;
	private ArrayList<String> list;

	private ArrayList<String> photoPath;
	private String cameraPath;
	private int PictureNum;
	private TextView finish;
	private final int TAKE_PICTURE = 1;
	private boolean isOnePicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_picture);
		init();
	}

	private void init() {
		// 获取可选照片最大数量
		PictureNum = getIntent().getIntExtra("num", 9);
		// A limit of exactly 1 switches to single-pick mode, where tapping a picture returns it at
		// once instead of adding it to a selection.
		isOnePicture = PictureNum == 1;

		chooseGridView = (GridView) findViewById(R.id.choose_gridView);
		ChoosePictureUtil choose = new ChoosePictureUtil(this);
		list = choose.listAlldir();
		// A caller may pass the earlier selection so its pictures show as already picked, and
		// photoPath is handed to the adapter below along with the list.
		photoPath = getIntent().getStringArrayListExtra("path");
		if (photoPath == null) {
			photoPath = new ArrayList<String>();
		}
		ChoosePictureAdapter adapter = new ChoosePictureAdapter(this, list,
				lisner, isOnePicture, photoPath);
		chooseGridView.setAdapter(adapter);
		finish = (TextView) findViewById(R.id.choose_finish);
		findViewById(R.id.choose_cancel).setOnClickListener(this);
		if (isOnePicture) {
			finish.setVisibility(View.GONE);
		}
		finish.setOnClickListener(this);
	}

	ChoosePictureAdapter.OnPictureClickLisner lisner = new ChoosePictureAdapter.OnPictureClickLisner() {

		@Override
		public void OnItemClick(View v, int Position, final CheckBox checkBox) {
			// The adapter puts the camera cell first, so a grid position maps to list index
			// Position - 1. For example, Position 3 reads list.get(2).
			if (Position == 0) {
				goCamare();
			} else {
				if (isOnePicture) {
					Intent intent = new Intent();
					intent.putExtra(
							"path",
							list.get(Position - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
				String path = list.get(Position - 1);
				// The box is read before it is toggled, so a checked box means the user is
				// removing that picture. Toggling only after the list is updated, and not at all
				// when the limit stops an add, keeps the box and photoPath in step.
				if (checkBox.isChecked()) {
					photoPath.remove(path);
				} else {
					// With a limit of 9 and 9 paths already picked, the tenth add shows the toast
					// and changes nothing.
					if (photoPath.size() >= PictureNum) {
						ToastTool.makeToast(getApplicationContext(),
								"最多选择" + PictureNum + "张照片");
						return;
					}
					Log.d("hy", "添加图片前:" + photoPath.size());
					photoPath.add(path);
					Log.d("hy", "添加图片后:" + photoPath.size());
				}
				checkBox.toggle();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_cancel:
			// 返回
			onBackPressed();
			break;
		case R.id.choose_finish:
			Bundle bundle = new Bundle();
			// The caller reads the selected paths from the "list" key.
			bundle.putStringArrayList("list", photoPath);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * 进入系统相机拍照
	 */
	protected void goCamare() {
		// The new photo counts as one more pick. With a limit of 9 and 9 already chosen, 9 + 1 >
		// 9, so the camera is not opened.
		if (photoPath.size() + 1 > PictureNum) {
			ToastTool.makeToast(this, "最多选择" + PictureNum + "张图片");
		} else {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// create a file to save the image
			Uri imageUri = getOutputMediaFileUri();
			// set the image file name
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// start the image capture Intent
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
	}

	/** Create a file Uri for saving an image **/
	protected Uri getOutputMediaFileUri() {
		// The file goes in a "Night" folder under the public Pictures directory. The method only
		// builds the path and does not create the file. It returns null, without updating
		// cameraPath, when the folder is missing and cannot be made.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("MyCameraApp", "failed to create directory");
			return null;
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		// Saved here because the camera result does not carry the path back; onActivityResult
		// reads it from this field.
		cameraPath = mediaFile.getAbsolutePath();
		return Uri.fromFile(mediaFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any successful result is treated as the camera shot.
		// cameraPath is only non-null once getOutputMediaFileUri has set it.
		if (resultCode == RESULT_OK) {
			if (cameraPath != null) {
				Intent intent = new Intent();
				// Multi-select returns the whole list under "list", with the photo appended.
				// Single-pick returns just the photo under "path", the same key the tap uses.
				if (!isOnePicture) {
					photoPath.add(cameraPath);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("list", photoPath);
					intent.putExtras(bundle);
				} else {
					intent.putExtra("path", cameraPath);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
