/*
 * Shows car brands grouped by initial letter, with a letter header above the first brand of each
 * group and an icon fetched through AsyncImageLoader. It implements SectionIndexer by using the
 * character code of a brand's initial as its section number. getView compares
 * getSectionForPosition with getPositionForSection to decide whether a row starts a group, which
 * requires the list to be sorted by initial. updateListView swaps in a new list, for example a
 * filtered one, and redraws.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.utils.AsyncImageLoader;

import java.util.List;

/**
 * 类用途:汽车品牌适配器
 */

public class CarBrandsAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private ViewHoulder houlder;
    private List<CarBrandsInfo> brandsInfos;
    private AsyncImageLoader imageLoaders;

    public CarBrandsAdapter(Context context, List<CarBrandsInfo> brandsInfos, AsyncImageLoader imageLoaders) {
        this.context = context;
        this.brandsInfos = brandsInfos;
        this.imageLoaders = imageLoaders;
    }

    /**
     * Replaces the reference rather than copying it, then triggers a full rebind of visible rows.
     */
    public void updateListView(List<CarBrandsInfo> list) {
        this.brandsInfos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brandsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return brandsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CarBrandsInfo brandsInfo = this.brandsInfos.get(position);
        if (null == convertView) {
            houlder = new ViewHoulder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.lv_item_car_brands, null);
            houlder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_brands_icon);
            houlder.tv_letter = (TextView) convertView.findViewById(R.id.tv_brands_letter);
            houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_brands_name);
            convertView.setTag(houlder);
        } else {
            houlder = (ViewHoulder) convertView.getTag();
        }
        // The section is a character code, so an initial of B gives 66.
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一个出现的
        if (position == getPositionForSection(section)) {
            houlder.tv_letter.setVisibility(View.VISIBLE);
            houlder.tv_letter.setText(brandsInfo.getInitial() + "");
        } else {
            houlder.tv_letter.setVisibility(View.GONE);
        }
        houlder.tv_name.setText(brandsInfo.getName() + "");

        final ImageView iv_icon = houlder.iv_icon;
        // Concatenation makes a null icon still produce a string, so the tag and the equals check
        // below always have a value.
        final String iconUrl = brandsInfo.getIcon() + "";
        // The tag records which URL this view is waiting for, so a late callback can tell whether
        // the view has since been recycled for another brand.
        iv_icon.setTag(iconUrl);
        imageLoaders.downloadImage(iconUrl, true, new AsyncImageLoader.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap image, String url) {
                // The bitmap is applied only if it loaded and the view's tag still holds this URL;
                // otherwise the view is left unchanged.
                if (null != image && iconUrl.equals(iv_icon.getTag())) {
                    iv_icon.setImageBitmap(image);
                }
            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; only the position and section mapping is used, by
        // getView.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan returning the first brand whose uppercased initial matches, or -1 if none
        // does; since getView calls it for every row, each bind costs time proportional to the
        // list length.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = brandsInfos.get(i).getInitial();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every brand must have a non-null, non-empty initial, or charAt(0) throws here.
        return brandsInfos.get(position).getInitial().charAt(0);
    }

    class ViewHoulder {
        ImageView iv_icon;
        TextView tv_letter, tv_name;
    }
}
