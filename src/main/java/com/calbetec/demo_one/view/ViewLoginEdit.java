/*
 * A login input row built from view_login_edit: an icon, an EditText and a clear button, set from
 * the ViewInfoTv styleable's hint, src and inputType. The view watches its own field, showing the
 * clear button only while there is text and passing each change to the onEditChanged callback. A
 * tap on the clear button empties the field, which then hides the button again through
 * afterTextChanged.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetec.demo_one.R;

public class ViewLoginEdit extends FrameLayout implements TextWatcher,View.OnClickListener {
	private LayoutInflater inflater;
	private ViewGroup viewGroup;
	private ImageView img;private EditText edit;
	private ImageView img_clean;
	
	/**
	 * These values match the int of the styleable's inputType. When that attribute is absent,
	 * inputType is -1 and the field keeps the layout's default input handling.
	 */
	final int TYPE_NULL=0;
	final int TYPE_PASSWD=1;
	
	private String hint;
	private int imageId;
	private int inputType;
	public ViewLoginEdit(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context, attrs);
	}
	private void init(Context context, AttributeSet attrs) {
		inflater=LayoutInflater.from(context);
		viewGroup=(ViewGroup) inflater.inflate(R.layout.view_login_edit, null);
		addView(viewGroup);
		if (attrs!=null) {
			TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ViewInfoTv);
			hint=typedArray.getString(R.styleable.ViewInfoTv_hint);
			// 0 is used when src is absent, and setImageResource(0) then leaves the icon without
			// an image.
			imageId=typedArray.getResourceId(R.styleable.ViewInfoTv_src, 0);
			inputType=typedArray.getInt(R.styleable.ViewInfoTv_inputType, -1);
			typedArray.recycle();
		}
		img=(ImageView) viewGroup.findViewById(R.id.view_img);
		edit=(EditText) viewGroup.findViewById(R.id.view_edit);
		img_clean=(ImageView) viewGroup.findViewById(R.id.view_clean);
		// When attrs is null, hint is null and the field shows no hint.
		edit.setHint(hint);
		img.setImageResource(imageId);
		img_clean.setOnClickListener(this);
		edit.addTextChangedListener(this);
		// Masking is applied as a transformation method, so the field's own inputType stays as the
		// layout defines it.
		switch (inputType) {
		case TYPE_NULL:
			break;
		case TYPE_PASSWD:
			edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	/**
	 * Runs after every edit, including setText and the clear button, so the callback also fires on
	 * changes made in code.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			img_clean.setVisibility(View.VISIBLE);
		}else {
			img_clean.setVisibility(View.GONE);
		}
		if (editChanged != null) {
			editChanged.textChanged(s.toString());
		}
	}
	/**
	 * Only img_clean is registered with this listener, so any click arriving here clears the
	 * field.
	 */
	@Override
	public void onClick(View v) {
		edit.setText("");
	}
	public String getText() {
		return edit.getText().toString();
	}
	public void setText(String s) {
		edit.setText(s);
	}
	/**
	 * Null until setOnEditChanged is called; afterTextChanged skips the callback while it is
	 * unset.
	 */
	private onEditChanged editChanged;
	
	public void setOnEditChanged(onEditChanged editChanged) {
		this.editChanged = editChanged;
	}
	
	public interface onEditChanged{
		
		void textChanged(String str);
	}
	
	
}
