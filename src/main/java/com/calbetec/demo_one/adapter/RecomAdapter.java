/*
 * Binds a list of RecomEntity items to recycled item_recom rows in a list widget. getView inflates
 * a row only once and keeps its child views in a ViewHolder stored as the view's tag. On every
 * call it rebinds the time and tag, and for project entries also the name, area, stripped content,
 * counts, image and follow state. Every row's comment icon and follow area share one click
 * listener supplied by the caller. Each bind stores the row position in their tags, so that
 * listener can tell which entity was clicked.
 */
package com.calbetec.demo_one.adapter;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.entity.RecomEntity;
import com.calbetec.demo_one.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecomAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list, not copied, so the caller's changes show after
     * notifyDataSetChanged; getView also writes values back into these entities.
     */
    private List<RecomEntity> data;
    public ImageLoader loader;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    /**
     * When it equals TYPE_PROJECT, getView forces every bound entity's type to "project" before
     * choosing what to display.
     */
    private int type;
    private final int TYPE_ALL = 0;
    private final int TYPE_PROJECT = 1;
    private final int TYPE_USER = 2;

    public RecomAdapter(Context context, List<RecomEntity> data, int type, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.type = type;
        loader = ImageLoader.getInstance();
        this.options = Tool.getOptions();
        this.listener = listener;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflation looks up the children, loads the font and attaches listeners;
        // recycled rows get all of that back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recom, null);
            holder = new ViewHolder();
            // The font is read from assets once per newly inflated row, and only contentTv and
            // nameTv receive it.
            Typeface typeFace = Typeface.createFromAsset(inflater.getContext().getAssets(),
                    "FZLTHJW.TTF");
            holder.top = convertView.findViewById(R.id.item_recom_top);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_recom_name);
            holder.addressTv = (TextView) convertView.findViewById(R.id.item_recom_address);
            holder.text = (TextView) convertView.findViewById(R.id.item_recom_text);
            holder.contentTv = (TextView) convertView.findViewById(R.id.item_content);
            holder.commentImg = convertView.findViewById(R.id.item_recom_comment);
            // The same listener instance serves every row; it reads the position stored in the
            // view's tag at bind time to find the row.
            holder.commentImg.setOnClickListener(listener);//设置监听
            holder.headCircle = (ImageView) convertView.findViewById(R.id.item_recom_circle);
            holder.pType = (TextView) convertView.findViewById(R.id.item_recom_ptype);
            holder.tagTv = (TextView) convertView.findViewById(R.id.item_recom_tag);
            holder.followNumber = (TextView) convertView.findViewById(R.id.item_recom_followNumber);
            holder.followImg = (CheckedTextView) convertView.findViewById(R.id.item_recom_follow);
            holder.commentcount = (TextView) convertView.findViewById(R.id.item_recom_commentcount);
            holder.bottom = convertView.findViewById(R.id.item_recom_bottom);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_recom_time);
            holder.contentTv.setTypeface(typeFace);
            holder.nameTv.setTypeface(typeFace);
            holder.headImg = (ImageView) convertView.findViewById(R.id.item_recom_headimg);
            holder.followLayout = convertView.findViewById(R.id.item_recom_follow_layout);
            holder.followLayout.setOnClickListener(listener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled view that once showed the first row can be
        // reused at another position, where the top view must be hidden again.
        if (position == 0) {
            holder.top.setVisibility(View.VISIBLE);
        } else {
            holder.top.setVisibility(View.GONE);
        }
        RecomEntity recomEntity = data.get(position);
        holder.timeTv.setText(Tool.getTime(recomEntity.getTime()));
        // TextUtils.isEmpty is true for both null and "", so either value hides the tag view
        // instead of showing an empty label.
        if(!TextUtils.isEmpty(recomEntity.getPtag())){//设置tag的值
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.setText(recomEntity.getPtag());
        }else{
            holder.tagTv.setVisibility(View.GONE);
        }
        if(type == TYPE_PROJECT){
            // This changes the entity inside the shared list, so the "project" type stays set
            // after this bind.
            recomEntity.setType("project");//根据type确定要显示的界面
        }
        if(recomEntity.getType()=="first")//type==first时不填充内容
        {

        }else if("project".equals(recomEntity.getType())){//推荐项目
            holder.nameTv.setText(recomEntity.getPname());
            holder.addressTv.setText(recomEntity.getParea());
            holder.text.setText(recomEntity.getStartStatus());//项目状态
            // The pattern removes each shortest run from '<' to the next '>', plus every newline,
            // so "<p>Hi</p>\nthere" becomes "Hithere".
            holder.contentTv.setText(recomEntity.getPcontent().replaceAll("\\<.*?>|\\n",""));
            holder.pType.setVisibility(View.VISIBLE);
            holder.pType.setText(recomEntity.getPclass());
            holder.bottom.setVisibility(View.VISIBLE);
            // Negative counts are written back as 0 into the entity. A zero count then shows the
            // label word instead of a number, while 5 shows "5".
            if(recomEntity.getCommentcount()<0){recomEntity.setCommentcount(0);}//设置评论数量最低为0
            if(recomEntity.getFollowNumber()<0){recomEntity.setFollowNumber(0);}//设置关注数量最低为0
            if(recomEntity.getFollowNumber()==0){
                holder.followNumber.setText("关注");
            }
            else{
                holder.followNumber.setText(recomEntity.getFollowNumber()+"");//设置关注数量，附有初始值条件
            }
            if(recomEntity.getCommentcount()==0){
                holder.commentcount.setText("评论");
            }
            else{
                holder.commentcount.setText(recomEntity.getCommentcount()+"");//设置评论数量，附有初始值条件
            }
            loader.displayImage(Constants.URL_IMG+recomEntity.getPimage(),holder.headImg,options);//头像url
            // This second write to holder.text replaces the start status set above, so the section
            // value is the one that stays visible.
            holder.text.setText(recomEntity.getPsection());//投资阶段
            // Both tags are refreshed on every bind because recycled views would otherwise report
            // the position of an earlier row to the listener.
            holder.commentImg.setTag(position);
            holder.followLayout.setTag(position);
            // The checked state is set on every bind so that a recycled row never keeps another
            // entity's follow state.
            holder.followImg.setChecked(recomEntity.isFollow());//加载关注控件的checked状态
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips the findViewById lookups on reused rows.
     */
    class ViewHolder {
        public ImageView headImg;
        View top;
        TextView nameTv;
        TextView addressTv;
        TextView contentTv;
        TextView text;
        public TextView pType;
        TextView tagTv;
        public TextView commentcount;
        TextView followNumber;
        View bottom;
        public ImageView headCircle;
        public CheckedTextView followImg;
        public View followLayout;
        public View commentImg;
        public TextView timeTv;
    }
}
